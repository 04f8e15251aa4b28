// Stand-in of the host platform: the entity metadata, read from the classpath resource entities.txt.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class EntityMetadataCache {
    private static Map<String, MainEntityType> types;

    public static MainEntityType getDataEntityType(String entityId) {
        MainEntityType type = types().get(entityId);
        if (type == null) {
            throw new KDException(null, new ErrorCode("EntityNotExist", "entity " + entityId + " does not exist"));
        }
        return type;
    }

    /** All entity types of the metadata (the store creates its tables from them). */
    public static Collection<MainEntityType> all() {
        return types().values();
    }

    private static synchronized Map<String, MainEntityType> types() {
        if (types == null) {
            types = new LinkedHashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    EntityMetadataCache.class.getClassLoader().getResourceAsStream("entities.txt"), StandardCharsets.UTF_8))) {
                MainEntityType entity = null;
                DynamicObjectType entry = null;
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                        continue;
                    }
                    String[] w = line.trim().split("\\s+");
                    if (line.startsWith("entity ")) {
                        entity = new MainEntityType(w[1]);
                        entity.addProperty("id", "long", null);
                        types.put(w[1], entity);
                        entry = null;
                    } else if (entry != null && line.indexOf(w[0]) > 2) {
                        entry.addProperty(w[0], w[1], w.length > 2 ? w[2] : null);
                    } else {
                        entity.addProperty(w[0], w[1], w.length > 2 ? w[2] : null);
                        entry = "entry".equals(w[1]) ? entity.getEntryType(w[0]) : null;
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return types;
    }
}

/*
 * Holds a text with its resource id and system type, and resolves the localized form through
 * ResManager on every call. getDescription returns that localized text, not the raw field.
 */
package kd.ebg.egf.common.framework.lang;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private String description;

    private String resourceId;

    private String systemType;

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType);
    }

    public String getDescription() {
        return loadKDString();
    }
}

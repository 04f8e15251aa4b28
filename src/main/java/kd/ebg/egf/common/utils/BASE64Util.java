package kd.ebg.egf.common.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

public class BASE64Util {
    private static final Pattern BASE64 =
            Pattern.compile("(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");

    public static boolean isBase64(String text) {
        if (text == null || !BASE64.matcher(text).matches()) {
            return false;
        }
        // What encodeBase64 wrote decodes back to UTF-8 text; a raw key that only looks like
        // Base64 (such as "abcd1234") decodes to bytes that are not.
        try {
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(text)));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    public static String encodeBase64(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}

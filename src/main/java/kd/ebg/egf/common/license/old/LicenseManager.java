package kd.ebg.egf.common.license.old;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class LicenseManager {

    /**
     * The customer's feature code: the first 16 hex digits of the SHA-256 of the tenant id.
     */
    public static String getCustomerFeatureCode(String tenantId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(tenantId.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(hash, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

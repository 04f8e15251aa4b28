/*
 * Maps each certificate kind to its stored string. ACNT_CER has just one string: "acnt".
 */
package kd.ebg.egf.common.constant;

/**
 * Kinds of stored certificates (aqap_bd_cert.type).
 */
public enum CertType {
    ACNT_CER("acnt");

    private final String type;

    CertType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

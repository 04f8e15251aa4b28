package kd.ebg.egf.common.constant;

/**
 * Bank types as stored in aqap_bank.bank_type.
 */
public enum BankTypeEnum {
    // 国有商业银行
    guoyou(1),
    // 全国性股份制商业银行
    quanguo(2);

    private final int value;

    BankTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

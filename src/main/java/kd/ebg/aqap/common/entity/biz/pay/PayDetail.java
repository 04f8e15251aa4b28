/*
 * Mutable holder for one payment's fields, filled through setters and read through getters.
 * Setters assign values as given, with no checks or conversion, so formats and consistency between
 * fields are up to the caller. Strings start as null and the boolean flags start as false until
 * set.
 */
package kd.ebg.aqap.common.entity.biz.pay;

/**
 * One payment of a payment batch.
 */
public class PayDetail {

    /**
     * Purpose text, kept apart from useCode; nothing here keeps the two in step.
     */
    private String useCN;
    private String incomeType;
    /**
     * mergeFlag, urgent and force are primitive flags, so a detail that never has them set holds
     * false, not null.
     */
    private boolean mergeFlag;
    private boolean urgent;
    private String abstractMsg;
    /**
     * Stored as plain text; no date format is parsed or checked here.
     */
    private String bookingTime;
    /**
     * batchSeqID, detailSeqID and detailBizNo are free strings, and no uniqueness across details
     * is enforced here.
     */
    private String batchSeqID;
    private String detailSeqID;
    private String detailBizNo;
    /**
     * The area code and the country, province and city are set independently; none is derived from
     * another.
     */
    private String incomeAreaCode;
    private String incomeCountry;
    private String incomeProvince;
    private String incomeCity;
    private String useCode;
    /**
     * Payee account number and name are kept exactly as given, without trimming.
     */
    private String incomeAccNo;
    private String incomeAccName;
    /**
     * The amount is text, so this class does no number parsing, scaling or rounding; a value such
     * as "100.50" comes back exactly as it was set.
     */
    private String amount;
    private String explanation;
    /**
     * Payee bank data (branch name and number, bank name, address and CNAPS code) sits in separate
     * fields with no cross-check between them.
     */
    private String incomeBranchName;
    private String incomeBranchNo;
    private String incomeBankAddress;
    private String incomeBankName;
    private String incomeCnapsCode;
    private boolean force;

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public void setMergeFlag(boolean mergeFlag) {
        this.mergeFlag = mergeFlag;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setAbstractMsg(String abstractMsg) {
        this.abstractMsg = abstractMsg;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setIncomeBranchName(String incomeBranchName) {
        this.incomeBranchName = incomeBranchName;
    }

    public void setIncomeBranchNo(String incomeBranchNo) {
        this.incomeBranchNo = incomeBranchNo;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeCnapsCode() {
        return incomeCnapsCode;
    }

    public void setIncomeCnapsCode(String incomeCnapsCode) {
        this.incomeCnapsCode = incomeCnapsCode;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}

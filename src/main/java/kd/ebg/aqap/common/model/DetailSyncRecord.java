/*
 * Holds the subset of a detail sync record's columns that DetailSyncRecordRepository.findByIdIn
 * maps: customID, account, currency, sync date and completion flag.
 */
package kd.ebg.aqap.common.model;

import java.util.Date;

/**
 * 明细同步记录（aqap_detail_sync_record 的一行）
 */
public class DetailSyncRecord {

    private String customID;

    private String accNo;

    private String currency;

    /**
     * The setter keeps the caller's Date object and the getter returns that same object, so
     * changing it outside also changes this record.
     */
    private Date syncDate;

    /**
     * Boxed, so it is null until set.
     */
    private Integer isCompleted;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

    public Integer getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Integer isCompleted) {
        this.isCompleted = isCompleted;
    }
}

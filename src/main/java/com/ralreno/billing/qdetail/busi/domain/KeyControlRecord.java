/*
 * Holds the key settings for one configuration version and system type: effective and expiry dates
 * and a table prefix kept as unparsed strings, plus a concurrent map from Integer to FormatRecord.
 * The getter hands out the live map, so code that fills it writes straight into this record, and
 * ConcurrentHashMap lets several threads do so at once. toString prints only the six string fields
 * and leaves the map out.
 */
package com.ralreno.billing.qdetail.busi.domain;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：分域不分源格式配置表关键信息记录
 *
 */
public class KeyControlRecord {
    private String version;
    private String sysType;
    private String effDate;
    private String expDate;
    private String tablePre;
    private String recType;

    /**
     * Starts empty, so get returns null before anything is loaded. ConcurrentHashMap rejects null
     * keys and values, so a put with a null FormatRecord throws.
     */
    private ConcurrentHashMap<Integer, FormatRecord> subSystemFieldBillMap = new ConcurrentHashMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getEffDate() {
        return effDate;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getTablePre() {
        return tablePre;
    }

    public void setTablePre(String tablePre) {
        this.tablePre = tablePre;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public ConcurrentHashMap<Integer, FormatRecord> getSubSystemFieldBillMap() {
        return subSystemFieldBillMap;
    }

    public void setSubSystemFieldBillMap(ConcurrentHashMap<Integer, FormatRecord> subSystemFieldBillMap) {
        this.subSystemFieldBillMap = subSystemFieldBillMap;
    }

    @Override
    public String toString() {
        return "KeyControlRecord{" +
                "version='" + version + '\'' +
                ", sysType='" + sysType + '\'' +
                ", effDate='" + effDate + '\'' +
                ", expDate='" + expDate + '\'' +
                ", tablePre='" + tablePre + '\'' +
                ", recType='" + recType + '\'' +
                '}';
    }
}

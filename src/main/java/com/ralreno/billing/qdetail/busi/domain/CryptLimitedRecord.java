/*
 * Holds one service number, null until set; tests add these to CryptLimited.cryptList.
 */
package com.ralreno.billing.qdetail.busi.domain;

/**
 * 描述：加密限制的服务号码记录
 */
public class CryptLimitedRecord {
    private String svcId;

    public String getSvcId() {
        return svcId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }
}

/*
 * Wraps request checks; isCrypted delegates to the shared static list in CryptLimited.
 */
package com.ralreno.billing.qdetail.busi.entity;

public class CheckRule {
    public boolean isCrypted(String svcId){
        return CryptLimited.isCrypted(svcId);
    }
    public boolean isOutMaxRange(String startTime,String endTime){
        return false;
    }
}

/*
 * Keeps one static, publicly mutable list shared by all callers and answers whether an id appears
 * in it.
 */
package com.ralreno.billing.qdetail.busi.entity;

import com.ralreno.billing.qdetail.busi.domain.CryptLimitedRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：保存限制影响条件
 *
 */
public class CryptLimited {
    public static List<CryptLimitedRecord> cryptList = new ArrayList<CryptLimitedRecord>();

    /**
     * Matches ignoring case, so "abc" hits a record holding "ABC". A null or empty id, or an empty
     * list, gives false.
     */
    public static boolean isCrypted(String svcId){
        if (svcId == null || svcId.isEmpty()) return false;

        if (cryptList.size()<=0){
            return false;
        }else {
            for (CryptLimitedRecord cryptRecd: cryptList){
                if (svcId.equalsIgnoreCase(cryptRecd.getSvcId())){
                    return true;
                }
            }
            return false;
        }
    }
}

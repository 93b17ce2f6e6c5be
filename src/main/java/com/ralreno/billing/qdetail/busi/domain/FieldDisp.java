/*
 * Holds a list of strings that starts null, and a default type fixed at "C" because no setter
 * exists for it; toString prints only the list.
 */
package com.ralreno.billing.qdetail.busi.domain;

import java.util.List;

public class FieldDisp {
    private List<String> dispList = null;
    private String  defaultDispType ="C";

    public List<String> getDispList() {
        return dispList;
    }

    public void setDispList(List<String> dispList) {
        this.dispList = dispList;
    }

    public String getDefaultDispType() {
        return defaultDispType;
    }

    @Override
    public String toString() {
        return "FieldDisp{" +
                "dispList=" + dispList +
                '}';
    }
}

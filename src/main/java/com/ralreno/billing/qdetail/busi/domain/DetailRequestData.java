/*
 * Carries one request as strings: a phone number, two pairs of time bounds, a query time, a system
 * type and a list of condition strings. Every value passes through setters and getters with no
 * parsing or checks, so the format and order of the times are left to whoever fills and reads the
 * object.
 */
package com.ralreno.billing.qdetail.busi.domain;

import java.util.ArrayList;
import java.util.List;

public class DetailRequestData {
    private String phoneno;
    private String begintime;
    private String endtime;

    private String rowStartTime;
    private String rowEndTime;
    private String queryTime;
    private String sysType;
    /**
     * Starts as an empty list, so getCondition returns a list that callers can add to right away.
     * setCondition replaces the reference, and passing null makes getCondition return null.
     */
    private List<String> condition = new ArrayList<String>();

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRowStartTime() {
        return rowStartTime;
    }

    public void setRowStartTime(String rowStartTime) {
        this.rowStartTime = rowStartTime;
    }

    public String getRowEndTime() {
        return rowEndTime;
    }

    public void setRowEndTime(String rowEndTime) {
        this.rowEndTime = rowEndTime;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object's conditions.
     */
    public List<String> getCondition() {
        return condition;
    }

    public void setCondition(List<String> condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        return "DetailRequestData{" +
                "phoneno='" + phoneno + '\'' +
                ", begintime='" + begintime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", rowStartTime='" + rowStartTime + '\'' +
                ", rowEndTime='" + rowEndTime + '\'' +
                ", queryTime='" + queryTime + '\'' +
                ", sysType='" + sysType + '\'' +
                ", condition=" + condition +
                '}';
    }
}

/*
 * Holds the settings of one detail query type, as parsed by EtcConfigBuilder and written out by
 * ZKRegistryEtc and ZKRegistryEtcSX. The scalar fields keep the raw text after each key's colon,
 * and the system list holds the SubSystem blocks. Equality and hashing rest on the detail type
 * alone.
 */
package com.ralreno.billing.qdetail.tools;

import java.util.ArrayList;
import java.util.List;

public class EtcConfiguration {
    private String detailType;
    private String headInfo;
    private String sortCol;
    private String colDispType;
    private String groupCol;
    private String groupCond;
    private String groupMerge;
    private String groupGroovy;
    private String showType;
    /**
     * Holds SubSystem blocks in the order their end lines were read.
     */
    private List<SubSystem> systemList;
    public EtcConfiguration(){
        // Starts empty rather than null, so the builder can add to it directly and the registries
        // can iterate it even when the file had no blocks.
        systemList = new ArrayList<>();
    }

    public void setDetailType(String dt){
        detailType = dt;
    }
    
    public String getDetailType(){
        return detailType;
    }

    public void setHeadInfo(String hi){
        headInfo = hi;
    }
    
    public String getHeadInfo(){
        return headInfo;
    }

    public void setSortCol(String sc){
        sortCol = sc;
    }
    
    public String getSortCol(){
        return sortCol;
    }

    public void setColDispType(String cdt){
        colDispType = cdt;
    }
    
    public String getColDispType(){
        return colDispType;
    }

    public String getGroupCol() {
        return groupCol;
    }

    public void setGroupCol(String groupCol) {
        this.groupCol = groupCol;
    }

    public String getGroupCond() {
        return groupCond;
    }

    public void setGroupCond(String groupCond) {
        this.groupCond = groupCond;
    }

    public String getGroupMerge() {
        return groupMerge;
    }

    public void setGroupMerge(String groupMerge) {
        this.groupMerge = groupMerge;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getGroupGroovy() {
        return groupGroovy;
    }

    public void setGroupGroovy(String groupGroovy) {
        this.groupGroovy = groupGroovy;
    }


    /**
     * Stores the given list itself, so later changes to that list show through getSystemList.
     */
    public void setSystemList(List<SubSystem> sl){
        systemList = sl;
    }
    
    public List<SubSystem> getSystemList(){
        return systemList;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only detailType enters the hash, matching equals, and a null type hashes to 31.
        result = prime * result + ((detailType == null) ? 0 : detailType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two configurations are equal when their detail types are equal or both null, whatever
        // their other fields hold. A set or map keyed by them therefore keeps one entry per detail
        // type.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EtcConfiguration other = (EtcConfiguration) obj;
        if (detailType == null) {
            if (other.detailType != null)
                return false;
        } else if (!detailType.equals(other.detailType))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Includes each SubSystem through its own toString.
        return "EtcConfiguration{" +
                "detailType='" + detailType + '\'' +
                ", headInfo='" + headInfo + '\'' +
                ", sortCol='" + sortCol + '\'' +
                ", colDispType='" + colDispType + '\'' +
                ", groupCol='" + groupCol + '\'' +
                ", groupCond='" + groupCond + '\'' +
                ", groupMerge='" + groupMerge + '\'' +
                ", groupGroovy='" + groupGroovy + '\'' +
                ", showType='" + showType + '\'' +
                ", systemList=" + systemList +
                '}';
    }
}

/*
 * Describes one begin…end block of a query configuration: a serial number naming its node, a
 * record type, base column and row filter text, and an optional Groovy select. Equality and
 * hashing use the serial number only.
 */
package com.ralreno.billing.qdetail.tools;

public class SubSystem {
    private String serialNo;//索引
    private String recordType;//系统、类型代码
    private String baseColInfo;//基础列
    private String rowInfo;
    /**
     * Defaults to empty text, so ZKRegistryEtc's isNotEmpty check skips a block that has no
     * groovy_select.
     */
    private String groovySelect = "";
    
    public SubSystem() {
	    // where_info defaults to empty text, so its node always receives a value. serialNo,
	    // recordType and baseColInfo stay null until set.
	    rowInfo = "";
	    groovySelect = "";
	}
    
    public String getSerialNo(){
        return serialNo;
    }
    
    public void setSerialNo(String sn){
        serialNo = sn;
    }
    
    public String getRecordType(){
        return recordType;
    }
    
    public void setRecordType(String rt){
        recordType = rt;
    }
    
    public String getBaseColInfo(){
        return baseColInfo;
    }
    
    public void setBaseColInfo(String bcl){
        baseColInfo = bcl;
    }
    
    public String getRowInfo(){
        return rowInfo;
    }
    
    public void setRowInfo(String ri){
        rowInfo = ri;
    }
    
    /**
     * Returns the first two characters of the record type, e.g. "GS01" gives "GS". A record type
     * shorter than two characters throws.
     */
    public String getSystemCode(){
        return recordType.substring(0, 2);
    }
    
    /**
     * Returns everything after the first two characters, e.g. "GS01" gives "01".
     */
    public String getRecordCode(){
        return recordType.substring(2);
    }

    public String getGroovySelect() {
        return groovySelect;
    }

    public void setGroovySelect(String groovySelect) {
        this.groovySelect = groovySelect;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((serialNo == null) ? 0 : serialNo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Blocks with the same serial number count as equal, whatever else they hold.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SubSystem other = (SubSystem) obj;
        if (serialNo == null) {
            if (other.serialNo != null)
                return false;
        } else if (!serialNo.equals(other.serialNo))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SubSystem{" +
                "serialNo='" + serialNo + '\'' +
                ", recordType='" + recordType + '\'' +
                ", baseColInfo='" + baseColInfo + '\'' +
                ", rowInfo='" + rowInfo + '\'' +
                ", groovySelect='" + groovySelect + '\'' +
                '}';
    }
}

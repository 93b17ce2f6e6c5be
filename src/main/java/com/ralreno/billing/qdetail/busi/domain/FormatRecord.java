/*
 * Holds one field definition from a format configuration as plain data: its version and system
 * type, field number, name and description, start and end positions with a length, a data type
 * string, and a map file name with a map condition flag. Values come in through setters with no
 * checks, so nothing ties fieldLen to startPos and endPos. KeyControlRecord stores these records
 * in its map keyed by Integer, and toString lists all eleven fields.
 */
package com.ralreno.billing.qdetail.busi.domain;

/**
 * 描述：格式配置表属性信息记录
 *
 */
public class FormatRecord {
    /**
     * version and sysType are null until set and are kept as given, with no trimming or case
     * change.
     */
    private String version;
    private String sysType;
    /**
     * The int fields here default to 0, so an unset fieldNo, startPos, endPos or fieldLen reads as
     * 0, not as missing.
     */
    private int fieldNo;
    private String fieldName;
    private int startPos;
    private int endPos;
    private int fieldLen;
    private String fieldDataType;
    private String mapFileName;
    /**
     * Kept as a string and never interpreted here; any meaning of its values belongs to the code
     * that reads it.
     */
    private String mapCondFlag;
    private String fieldDesc;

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

    public int getFieldNo() {
        return fieldNo;
    }

    public void setFieldNo(int fieldNo) {
        this.fieldNo = fieldNo;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public int getFieldLen() {
        return fieldLen;
    }

    public void setFieldLen(int fieldLen) {
        this.fieldLen = fieldLen;
    }

    public String getFieldDataType() {
        return fieldDataType;
    }

    public void setFieldDataType(String fieldDataType) {
        this.fieldDataType = fieldDataType;
    }

    public String getMapFileName() {
        return mapFileName;
    }

    public void setMapFileName(String mapFileName) {
        this.mapFileName = mapFileName;
    }

    public String getMapCondFlag() {
        return mapCondFlag;
    }

    public void setMapCondFlag(String mapCondFlag) {
        this.mapCondFlag = mapCondFlag;
    }

    public String getFieldDesc() {
        return fieldDesc;
    }

    public void setFieldDesc(String fieldDesc) {
        this.fieldDesc = fieldDesc;
    }

    @Override
    public String toString() {
        return "FormatRecord{" +
                "version='" + version + '\'' +
                ", sysType='" + sysType + '\'' +
                ", fieldNo=" + fieldNo +
                ", fieldName='" + fieldName + '\'' +
                ", startPos=" + startPos +
                ", endPos=" + endPos +
                ", fieldLen=" + fieldLen +
                ", fieldDataType='" + fieldDataType + '\'' +
                ", mapFileName='" + mapFileName + '\'' +
                ", mapCondFlag='" + mapCondFlag + '\'' +
                ", fieldDesc='" + fieldDesc + '\'' +
                '}';
    }
}

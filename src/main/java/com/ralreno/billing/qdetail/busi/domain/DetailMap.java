/*
 * Holds one string key and value together with the name of the map they belong to. All three start
 * null, and toString quotes each one, so an unset field prints as 'null' inside quotes.
 */
package com.ralreno.billing.qdetail.busi.domain;

public class DetailMap {
    private  String mapFileName;
    private  String mapKey;
    private  String mapValue;

    public String getMapFileName() {
        return mapFileName;
    }

    public void setMapFileName(String mapFileName) {
        this.mapFileName = mapFileName;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getMapValue() {
        return mapValue;
    }

    public void setMapValue(String mapValue) {
        this.mapValue = mapValue;
    }

    @Override
    public String toString() {
        return "DetailMap{" +
                "mapFileName='" + mapFileName + '\'' +
                ", mapKey='" + mapKey + '\'' +
                ", mapValue='" + mapValue + '\'' +
                '}';
    }
}

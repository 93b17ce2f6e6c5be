/*
 * Describes one grouping step as plain data: the field numbers to process, the condition field
 * numbers, the display type, a list of FieldGroupOperation entries that each pair a field number
 * with an OperType, and a Groovy script string. All members start null, and the setters keep the
 * caller's ArrayList reference rather than copying it, so later changes to that list show through
 * the getters.
 */
package com.ralreno.billing.qdetail.busi.domain;

import java.util.ArrayList;

public class FieldGroup {
    /* 需要进行处理的字段 */
    private ArrayList<Integer> groupNoList;

    /* 输出的字段类型 */
    private String dispType;

    /* 分组合并过滤条件字段 */
    private ArrayList<Integer> groupCondList;

    /* 各类处理方式，包括op或者动作组合　*/
    private ArrayList<FieldGroupOperation> groupOperationList;

    /*  groovy语句 */
    private String groupGroovy;

    /**
     * Returns the stored list itself; it is null until setGroupNoList is called, so callers must
     * check before iterating.
     */
    public ArrayList<Integer> getGroupNoList() {
        return groupNoList;
    }

    public void setGroupNoList(ArrayList<Integer> groupNoList) {
        this.groupNoList = groupNoList;
    }

    public String getDispType() {
        return dispType;
    }

    public void setDispType(String dispType) {
        this.dispType = dispType;
    }

    public ArrayList<Integer> getGroupCondList() {
        return groupCondList;
    }

    public void setGroupCondList(ArrayList<Integer> groupCondList) {
        this.groupCondList = groupCondList;
    }

    public ArrayList<FieldGroupOperation> getGroupOperationList() {
        return groupOperationList;
    }

    public void setGroupOperationList(ArrayList<FieldGroupOperation> groupOperationList) {
        this.groupOperationList = groupOperationList;
    }

    public String getGroupGroovy() {
        return groupGroovy;
    }

    public void setGroupGroovy(String groupGroovy) {
        this.groupGroovy = groupGroovy;
    }

    @Override
    public String toString() {
        return "FieldGroup{" +
                "groupNoList=" + groupNoList +
                ", dispType='" + dispType + '\'' +
                ", groupCondList=" + groupCondList +
                ", groupOperationList=" + groupOperationList +
                ", groupGroovy='" + groupGroovy + '\'' +
                '}';
    }
}

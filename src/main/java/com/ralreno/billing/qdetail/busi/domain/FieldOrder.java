/*
 * Pairs an int index with a ValueType and an OrderType. An unset instance holds index 0,
 * ValueType.String and OrderType.ASC, and toString prints all three.
 */
package com.ralreno.billing.qdetail.busi.domain;

public class FieldOrder {
    /**
     * Starts at 0 like any int field, so an instance left unset refers to index 0 rather than
     * failing.
     */
    private int arrayNo;
    private ValueType valueType = ValueType.String;
    private OrderType orderType = OrderType.ASC;

    public int getArrayNo() {
        return arrayNo;
    }

    public void setArrayNo(int arrayNo) {
        this.arrayNo = arrayNo;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        return "FieldOrder{" +
                "arrayNo=" + arrayNo +
                ", valueType=" + valueType +
                ", orderType=" + orderType +
                '}';
    }
}

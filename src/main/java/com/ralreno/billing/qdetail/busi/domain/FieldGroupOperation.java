package com.ralreno.billing.qdetail.busi.domain;

/**
 * Pairs a field number with the aggregate operation applied to it. fieldNo defaults to 0 and
 * operation to null.
 */
public class FieldGroupOperation {
    private int fieldNo;
    private OperType operation;

    public OperType getOperation() {
        return operation;
    }

    public void setOperation(OperType operation) {
        this.operation = operation;
    }

    public int getFieldNo() {
        return fieldNo;
    }

    public void setFieldNo(int fieldNo) {
        this.fieldNo = fieldNo;
    }

    @Override
    public String toString() {
        return "FieldGroupOperation{" +
                "FieldNo=" + fieldNo +
                ", operation=" + operation +
                '}';
    }
}

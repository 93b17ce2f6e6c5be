package com.ralreno.billing.qdetail.busi.domain;

/**
 * Pairs a field number with the aggregate operation applied to it. FieldNo defaults to 0 and
 * operation to null.
 */
public class FieldGroupOperation {
    private int FieldNo;
    private OperType operation;

    public OperType getOperation() {
        return operation;
    }

    public void setOperation(OperType operation) {
        this.operation = operation;
    }

    public int getFieldNo() {
        return FieldNo;
    }

    /**
     * Assigns the capitalised field FieldNo; the parameter name differs only in case, so no this.
     * is needed.
     */
    public void setFieldNo(int fieldNo) {
        FieldNo = fieldNo;
    }

    @Override
    public String toString() {
        return "FieldGroupOperation{" +
                "FieldNo=" + FieldNo +
                ", operation=" + operation +
                '}';
    }
}

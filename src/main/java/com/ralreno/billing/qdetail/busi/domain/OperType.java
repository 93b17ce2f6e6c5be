/*
 * Lists the aggregate operations a FieldGroupOperation can carry.
 */
package com.ralreno.billing.qdetail.busi.domain;

public enum OperType {
    SUM,MIN,MAX,STRCAT,
}

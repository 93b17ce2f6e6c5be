/*
 * Two value kinds; FieldOrder uses String when none is set.
 */
package com.ralreno.billing.qdetail.busi.domain;

public enum ValueType {
    String,Number;
}

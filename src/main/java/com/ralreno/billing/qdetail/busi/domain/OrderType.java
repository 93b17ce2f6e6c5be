/*
 * Two sort directions; FieldOrder uses ASC when none is set.
 */
package com.ralreno.billing.qdetail.busi.domain;

public enum OrderType {
    ASC,DESC;
}

/*
 * Hands out a new RowkeyGenerator on every call to getRowkeyGenerator.
 */
package com.ralreno.billing.qdetail.busi.rowkey;

public class RowkeyFactory {
	
	public static IRowkeyGenerator getRowkeyGenerator(){
		return new RowkeyGenerator();
	}

}

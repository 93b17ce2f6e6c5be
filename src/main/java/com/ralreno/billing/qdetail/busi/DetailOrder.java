/*
 * Comparator over row field lists that walks the configured FieldOrder list in order and returns
 * the first non-zero comparison. Rows equal on all ordered fields compare as 0. setOrders must be
 * called before use.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.qdetail.busi.domain.FieldOrder;
import com.ralreno.billing.qdetail.busi.domain.OrderType;
import com.ralreno.billing.qdetail.busi.domain.ValueType;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

/**
 * 详单排序
 */
public class DetailOrder<T extends List<String>> implements Comparator<T> {

	private List<FieldOrder> orders;
	
	//根据string值和数子值排序
	public int compare(T list1, T list2) {
		int no,comp;
		OrderType orderType;
		ValueType valueType;
		// String fields compare lexically and Number fields as BigDecimal, so "10" sorts before
		// "9" as a String but after it as a Number; a non-numeric value makes BigDecimal throw
		// NumberFormatException, and any other value type leaves comp at 0.
		for (FieldOrder order : orders) {
			no = order.getArrayNo();
			orderType = order.getOrderType();
			valueType = order.getValueType();
			comp = 0;
			//按照String排序
			if (valueType == ValueType.String) {
				comp = list1.get(no).compareTo(list2.get(no));
				//按照Number排序
			} else if (valueType == ValueType.Number) {
				BigDecimal b1 = new BigDecimal(list1.get(no));
				BigDecimal b2 = new BigDecimal(list2.get(no));
				comp = b1.compareTo(b2);
			}
			//控制大小
				if (orderType == null) {
					// With no order type the field sorts ascending; DESC flips the sign of a
					// non-zero comparison.
					if (comp > 0)
						return 1;
					else if (comp < 0)
						return -1;
				} else {
					if (comp > 0 && orderType == OrderType.ASC)
						return 1;
					if (comp > 0 && orderType == OrderType.DESC)
						return -1;
					if (comp < 0 && orderType == OrderType.ASC)
						return -1;
					if (comp < 0 && orderType == OrderType.DESC)
						return 1;
				}
		}
		return 0;
	}

	/**
	 * @param orders the orders to set
	 */
	public void setOrders(List<FieldOrder> orders) {
		this.orders = orders;
	}
}

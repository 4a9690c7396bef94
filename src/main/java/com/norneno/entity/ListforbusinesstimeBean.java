/*
 * Order count for one business on one day; ListforbusinesstimeAdapter shows the time and count.
 */
package com.norneno.entity;

/**按天的订单数*/
public class ListforbusinesstimeBean implements java.io.Serializable {
	private String businessId, time, count;

	public String getBusinessId() { return businessId; }
	public String getTime() { return time; }
	public String getCount() { return count; }
}

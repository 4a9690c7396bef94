/*
 * A business's id, name and order count; MyJobAdapter shows the name and count.
 */
package com.norneno.entity;

/**按业务的订单数*/
public class ListforbusinessBean {
	private String businessId, name, count;

	public String getBusinessId() { return businessId; }
	public String getName() { return name; }
	public String getCount() { return count; }
}

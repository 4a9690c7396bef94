/*
 * Read-only holder for one order's id, user name, phone and valid flag, all kept as strings.
 */
package com.norneno.entity;

/**订单（按天按业务）*/
public class BmorderlistBean {
	private String orderId, userName, phone, valid;

	public String getOrderId() { return orderId; }
	public String getUserName() { return userName; }
	public String getPhone() { return phone; }
	public String getValid() { return valid; }
}

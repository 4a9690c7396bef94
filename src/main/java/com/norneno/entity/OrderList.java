/*
 * One received order; only valid can change after creation, and OrderListAdapter turns its "0",
 * "1" or "2" into a status word.
 */
package com.norneno.entity;

/**订单*/
public class OrderList {
	private String orderId, userName, phone, message, valid, time;

	public String getOrderId() { return orderId; }
	public String getUserName() { return userName; }
	public String getPhone() { return phone; }
	public String getMessage() { return message; }
	public String getValid() { return valid; }
	public void setValid(String valid) { this.valid = valid; }
	public String getTime() { return time; }
}

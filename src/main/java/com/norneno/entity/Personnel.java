/*
 * A person's id, name, phone, role and order count as strings; role is the only field with a
 * setter.
 */
package com.norneno.entity;

/**人员*/
public class Personnel {
	private String user_id, name, phone, role, ordernum;

	public String getUser_id() { return user_id; }
	public String getName() { return name; }
	public String getPhone() { return phone; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getOrdernum() { return ordernum; }
}

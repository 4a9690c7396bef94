/*
 * One resume-library row with user id, name, username and phone; UserprofileAdapter shows the last
 * three.
 */
package com.norneno.entity;

/**简历库一行*/
public class UserprofilrList {
	private String user_id, name, username, phone;

	public String getUser_id() { return user_id; }
	public String getName() { return name; }
	public String getUsername() { return username; }
	public String getPhone() { return phone; }
}

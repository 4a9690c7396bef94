/*
 * Read-only id and name of one school, both strings.
 */
package com.norneno.entity;

/**学校*/
public class Schools {
	private String id, name;

	public String getId() { return id; }
	public String getName() { return name; }
}

/*
 * Read-only id and name of one business, both strings.
 */
package com.norneno.entity;

/**业务*/
public class Businessd {
	private String id, name;

	public String getId() { return id; }
	public String getName() { return name; }
}

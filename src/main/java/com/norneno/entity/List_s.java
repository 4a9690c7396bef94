/*
 * Community level row with id, name and next, all read-only strings.
 */
package com.norneno.entity;

/**社区（四级）*/
public class List_s {
	private String id, name, top, next;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getNext() { return next; }
}

// Stand-in for xUtils 2.x (not served by any registry here): a query on one entity class.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	public final Class<?> entityType;
	public String where;
	public String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** op is SQL text from the caller's code; the value is bound as a parameter. */
	public Selector where(String column, String op, Object value) {
		where = "\"" + column + "\" " + op + " ?";
		// The xUtils Selector also offers and, or, orderBy and limit, none of which exist in this
		// stub.
		whereArgs = new String[] { String.valueOf(value) };
		return this;
	}
}

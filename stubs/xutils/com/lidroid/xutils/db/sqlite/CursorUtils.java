// Stand-in for xUtils 2.x (not served by any registry here): builds entities from cursor rows.
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicLong;

public class CursorUtils {
	/** An entity of entityType from the cursor's current row, matched by column name; seq is not used here. */
	public static <T> T getEntity(DbUtils db, Cursor cursor, Class<T> entityType, long findCacheSequence) {
		try {
			Constructor<T> ctor = entityType.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : DbUtils.columns(entityType)) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0) continue;
				Class<?> t = f.getType();
				if (cursor.isNull(i)) {
					if (!t.isPrimitive()) f.set(entity, null);
				} else if (t == String.class) {
					f.set(entity, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, cursor.getLong(i));
				} else if (t == double.class || t == Double.class) {
					f.set(entity, cursor.getDouble(i));
				} else if (t == float.class || t == Float.class) {
					f.set(entity, cursor.getFloat(i));
				} else {
					f.set(entity, cursor.getInt(i) != 0);
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static class FindCacheSequence {
		private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

		public static long getSeq() {
			return SEQ.incrementAndGet();
		}
	}
}

// Stand-in for xUtils 2.x (not served by any registry here): stores entities by reflection in SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table per class (full class name, dots as '_'), a column per non-static, non-transient field of a
 * simple type (String, int, long, double, float, boolean and their boxes). A field named "id" is the
 * primary key, auto-incremented when it is an int or long.
 */
public class DbUtils {
	private static final Map<String, DbUtils> DBS = new HashMap<String, DbUtils>();
	private static final String BY_ID = "\"id\"=?";
	private final SQLiteDatabase db;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils u = DBS.get(path);
		if (u == null || !u.db.isOpen()) {
			u = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, u);
		}
		return u;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(entityType)).append("\" (");
		for (Field f : columns(entityType)) {
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f.getName().equals("id")) sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			sql.append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		try {
			exec(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The xUtils save and saveOrUpdate create the table first. This stub does not, so unless
	 * createTableIfNotExist has run for the class, the insert fails with a DbException.
	 */
	public void save(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			ContentValues cv = values(entity);
			if (id != null && isAutoId(id) && isEmpty(id.get(entity))) {
				cv.remove("\"id\"");
				long row = db.insertOrThrow(table(entity.getClass()), null, cv);
				id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) row : (Object) row);
			} else {
				db.insertOrThrow(table(entity.getClass()), null, cv);
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Inserts an entity without an id value, replaces the row with the same id otherwise. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			if (id == null || isEmpty(id.get(entity))) {
				save(entity);
			} else {
				db.replaceOrThrow(table(entity.getClass()), null, values(entity));
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null) return;
		db.beginTransaction();
		try {
			for (Object e : entities) saveOrUpdate(e);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void update(Object entity) throws DbException {
		try {
			db.update(table(entity.getClass()), values(entity), BY_ID, new String[] { idValue(entity) });
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			deleteById(entity.getClass(), idValue(entity));
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			db.delete(table(entityType), BY_ID, new String[] { String.valueOf(idValue) });
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete(table(entityType), null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/**
	 * If the table is missing, the query throws a DbException here. The xUtils findAll and
	 * findById return null for a missing table instead.
	 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.entityType, selector.where, selector.whereArgs);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list = query(entityType, BY_ID, new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public Cursor execQuery(String sql) throws DbException {
		if (debug) Log.d("DbUtils", sql);
		try {
			return db.rawQuery(sql, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args) throws DbException {
		Cursor cursor = null;
		try {
			cursor = db.query(table(entityType), null, where, args, null, null, null);
			long seq = CursorUtils.FindCacheSequence.getSeq();
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) list.add(CursorUtils.getEntity(this, cursor, entityType, seq));
			return list;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			IOUtils.closeQuietly(cursor);
		}
	}

	private void exec(String sql) {
		if (debug) Log.d("DbUtils", sql);
		db.execSQL(sql);
	}

	/** The mapped fields of a class and its superclasses. */
	public static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Fields of other types, such as Date or byte[], are skipped here, while xUtils
				// maps them through its column converters. This stub also reads no annotations, so
				// @Column names and @Transient marks have no effect.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) return "INTEGER";
		return null;
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type)) {
			if (f.getName().equals("id")) return f;
		}
		return null;
	}

	private static boolean isAutoId(Field id) {
		Class<?> t = id.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static boolean isEmpty(Object idValue) {
		return idValue == null || (idValue instanceof Number && ((Number) idValue).longValue() == 0);
	}

	private static String idValue(Object entity) throws IllegalAccessException {
		Field id = idField(entity.getClass());
		Object v = id == null ? null : id.get(entity);
		if (v == null) throw new IllegalArgumentException("no id value in " + entity.getClass().getName());
		return String.valueOf(v);
	}

	/** Column names are quoted, so a field may carry an SQL keyword as its name. */
	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			String k = "\"" + f.getName() + "\"";
			Object v = f.get(entity);
			if (v == null) cv.putNull(k);
			else if (v instanceof String) cv.put(k, (String) v);
			else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
			else if (v instanceof Double || v instanceof Float) cv.put(k, ((Number) v).doubleValue());
			else cv.put(k, ((Number) v).longValue());
		}
		return cv;
	}
}

/*
 * Generic persistence base over an xUtils DbUtils database. A subclass fixes the entity type by
 * extending BaseDAO with a concrete type argument. The constructor reads that argument by
 * reflection, opens the database and creates the entity's table if it is missing. Each operation
 * then hands the resolved entity class or object straight to DbUtils, and a DbException is printed
 * and swallowed, so callers see failure only as false, null, an empty list or nothing at all.
 * findBySql runs raw SQL, maps each cursor row back to an entity and records the finished list in
 * an in-memory map keyed by the SQL text.
 */
package com.norneno.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract  class BaseDAO<T> {
    protected DbUtils create;
    protected Context context;
    /**
     * Resolved from the direct subclass's type argument. A raw subclass, or one that extends
     * another DAO, has no parameterized superclass, so the constructor's ParameterizedType cast
     * throws.
     */
    private Class clazz;
    protected SharedPreferences userSp; // 用户信息
    protected String dbName="wangyi.db"; // 设置数据库名
    private Cursor cursor = null;

    public BaseDAO(Context context) {
        this.context = context;
        userSp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // 获得BaseDao泛型的Type
        ParameterizedType type = (ParameterizedType) getClass()
                .getGenericSuperclass();
        // 通过Type获得泛型中参数的实际类型,从0开始
        clazz = (Class) type.getActualTypeArguments()[0];
        create = DbUtils.create(context, dbName);
        try {
            // If table creation fails the error is only printed and construction still completes,
            // so later calls fail with their own DbException.
            create.createTableIfNotExist(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存
     */
    public boolean save(T obj) {
        // A DbException is printed and false returned, so callers learn the row was not stored.
        try {
            create.save(obj);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 保存/更新
     */
    public boolean saveOrUpdata(T obj){
        try {
            create.saveOrUpdate(obj);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        } 
    }

    
    /**
     * 更新
     */
    public void update(T obj) {
        // Failures are only printed; unlike save, the caller gets no result to check.
        try {
            create.update(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除
     */
    public void delete(T obj) {
        try {
            create.delete(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除
     */
    public void deleteById(Object id) {
        try {
            // Deletes the row of this DAO's entity class whose primary key equals id.
            create.deleteById(clazz, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询所有
     */
    public List<T> findAll() {
        // This empty list is returned only if findAll throws; otherwise whatever DbUtils returns
        // replaces it.
        List<T> findAll = new ArrayList<T>();
        try {
            findAll = create.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }
    /**
     * 查询单个
     * @param id 条件的值
     */
    public T find(Object id) {
        // Stays null when no row has that id or the lookup throws.
        T findById = null;
        try {
            findById = (T) create.findById(clazz,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findById;
    }
   /**
    * sql 语句查询
    * @param querySql
    * @return
    */
    public List<T> findBySql( String querySql){
        List<T> result = new ArrayList<T>();
        // Taken once before the query and passed to every getEntity call for this query's rows.
        long seq = CursorUtils.FindCacheSequence.getSeq();
        try {
            create.configDebug(true);
            cursor = create.execQuery(querySql);
            
        } catch (DbException e) {
            e.printStackTrace();
            // A failed query returns null, not an empty list.
            return null;
        }
        if (cursor != null) {
            try {
                // Each row becomes one entity of clazz, kept in the order the query returns.
                while (cursor.moveToNext()) {
                    T entity = (T) CursorUtils.getEntity(create, cursor, clazz, seq);
                    result.add(entity);
                }
                // Only a fully converted list is recorded, keyed by the exact SQL text.
                findTempCache.put(querySql, result);
            } catch (Throwable e) {
                try {
                    throw new DbException(e);
                } catch (DbException e1) {
                    e1.printStackTrace();
                    return null;
                }
            } finally {
                // The cursor is closed whether conversion succeeds or fails. A failed query or
                // conversion returns null, not a partial list.
                IOUtils.closeQuietly(cursor);
            }
        }
        return result;
    }
    // *************************以下为缓存******************************
    private final FindTempCache findTempCache = new FindTempCache();

    private class FindTempCache {
        private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

        private long seq = 0;

        public void put(String sql, Object entity) {
            // ConcurrentHashMap rejects null keys and values, so those are skipped instead of
            // throwing.
            if (sql != null && entity != null) {
                cache.put(sql, entity);
            }
        }

        @SuppressWarnings("unchecked")
        public Object get(String sql) {
            return cache.get(sql);
        }

        /**
         * Clears every recorded result when a different sequence number arrives, then remembers
         * the new one.
         */
        public void setSeq(long seq) {
            if (this.seq != seq) {
                cache.clear();
                this.seq = seq;
            }
        }
    }
}

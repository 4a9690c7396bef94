/*
 * Stores and reads Businessd rows. A batch save replaces the whole table, and lookups return every
 * row or only the rows whose id matches a string.
 */
package com.norneno.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norneno.entity.Businessd;

import java.util.ArrayList;
import java.util.List;

public class BusinessdDAO extends BaseDAO<Businessd> {

    public BusinessdDAO(Context context) {
        super(context);
    }

    public void saveOrUpdataAll(List<Businessd> businessds) {
       try {
        // Deleting first makes the table hold exactly the given list. If the save then throws, the
        // exception is printed and the deleted rows stay gone.
        create.deleteAll(Businessd.class);
        create.saveOrUpdateAll(businessds);
    } catch (DbException e) {
        e.printStackTrace();
    }
    }

    public List<Businessd> queryAll() {
        List<Businessd> findAll = new ArrayList<Businessd>();
        try {
            findAll = create.findAll(Businessd.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }

    public List<Businessd> queryList_s(String string) {
        List<Businessd> findAll = new ArrayList<Businessd>();
        try {
            // Matches the id column against the string; no match gives an empty result.
            findAll = create.findAll(Selector.from(Businessd.class).where("id", "=", string));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
        
    }

}

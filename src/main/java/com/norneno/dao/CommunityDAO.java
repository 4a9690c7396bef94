/*
 * Stores List_s rows and reads back those whose top column equals a given string.
 */
package com.norneno.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norneno.entity.List_s;

import java.util.ArrayList;
import java.util.List;

public class CommunityDAO extends BaseDAO<List_s>{

    public CommunityDAO(Context context) {
        super(context);
    }

    public void saveOrUpdataAll(List<List_s> list_s) {
        try {
            // No delete happens first, so rows absent from the list stay in the table, while rows
            // with matching keys are updated.
            create.saveOrUpdateAll(list_s);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<List_s> queryList_s(String string) {
        List<List_s> findAll = new ArrayList<List_s>();
        try {
            // The filter compares the top column to the string as given.
            findAll = create.findAll(Selector.from(List_s.class).where("top", "=", string));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }

}

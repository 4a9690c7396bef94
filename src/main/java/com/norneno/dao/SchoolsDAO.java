/*
 * Writes Schools rows in batches and reads back the full table.
 */
package com.norneno.dao;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.norneno.entity.Schools;

import java.util.ArrayList;
import java.util.List;

public class SchoolsDAO extends BaseDAO<Schools> {

    public SchoolsDAO(Context context) {
        super(context);
    }

    public void saveOrUpdataAll(List<Schools> data) {
        try {
            // Rows are inserted or updated by key without clearing the table, so earlier schools
            // remain.
            create.saveOrUpdateAll(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Schools> queryAll() {
        List<Schools> findAll = new ArrayList<Schools>();
       try {
        findAll = create.findAll(Schools.class);
    } catch (DbException e) {
        e.printStackTrace();
    }
       return findAll;
    }

}

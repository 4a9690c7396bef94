/*
 * Stores Userprofile rows and looks them up by the id column.
 */
package com.norneno.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norneno.entity.Userprofile;

import java.util.ArrayList;
import java.util.List;

public class UserprofileDAO extends BaseDAO<Userprofile>{

    public UserprofileDAO(Context context) {
        super(context);
    }

    public void saveOrUpdataAll(List<Userprofile> userprofiles) {
        try {
            // Upserts by key and leaves other stored profiles untouched.
            create.saveOrUpdateAll(userprofiles);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Userprofile> queryList_s(String string) {
        List<Userprofile> findAll = new ArrayList<Userprofile>();
        try {
            // Returns the profiles whose id equals the string, which is usually zero or one.
            findAll = create.findAll(Selector.from(Userprofile.class).where("id", "=", string));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;    
    }

}

/*
 * Stores OrderList rows, replacing the whole table on each batch save. It reads them back either
 * all at once or filtered by the business column.
 */
package com.norneno.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norneno.entity.OrderList;

import java.util.ArrayList;
import java.util.List;

public class OrderListDAO extends BaseDAO<OrderList> {

    public OrderListDAO(Context context) {
        super(context);
    }

    public void saveOrUpdataAll(List<OrderList> orderLists) {
        try {
            // Clearing the table first leaves exactly the given orders; a failure after the delete
            // leaves the table empty.
            create.deleteAll(OrderList.class);
            create.saveOrUpdateAll(orderLists);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<OrderList> queryList_s(String string) {
        List<OrderList> findAll = new ArrayList<OrderList>();
        try {
            // An empty string means no filter and returns all orders. A null string throws
            // NullPointerException, which this catch does not handle.
            if (string.length()==0) {
                findAll = create.findAll(OrderList.class);
            }else{
            findAll = create.findAll(Selector.from(OrderList.class).where("business", "=", string));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return findAll;
    }

}

/*
 * LitePal 的替身（stand-in），为本应用而写：DataSupport.where(...) 返回的查询，
 * 只含应用用到的 find 和 findFirst。
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    // conditions[0] 是 SQL 条件，其后是 ? 的参数
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            return DataSupport.query(modelClass, conditions, null);
        }
    }

    /**
     * 满足条件的第一行（id 最小），没有时返回 null。
     */
    public <T> T findFirst(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            List<T> list = DataSupport.query(modelClass, conditions, "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }
}

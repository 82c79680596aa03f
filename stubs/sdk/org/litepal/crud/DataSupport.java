/*
 * LitePal 的替身（stand-in），为本应用而写，只含应用调用到的成员，底层用 Android 的
 * SQLiteDatabase 做真实的读写（数据库见 org.litepal.tablemanager.Connector）。
 *
 * 映射规则（与 LitePal 相同）：
 * - 每个 DataSupport 子类一张表，表名为类名的小写；
 * - 列取自子类的非 static、非 transient 字段，字段名即列名，支持 String、int/Integer、
 *   long/Long、short/Short、byte/Byte、boolean/Boolean（存 0/1）、float/Float、double/Double、byte[]；
 * - 另有自增主键列 id；子类若有名为 id 的整数字段，它就对应这一列；
 * - @Column(nullable = false) 得到 NOT NULL，@Column(unique = true) 得到 UNIQUE。
 * 表在某个类第一次使用时建立（CREATE TABLE IF NOT EXISTS），旧表缺少的列用 ALTER TABLE 补上。
 * 条件写法同 LitePal：conditions[0] 是 SQL 条件，其后依次是 ? 的参数。
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import org.litepal.annotation.Column;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tables are created lazily, the first time each class is used with a given database, rather than
 * from the class list in litepal.xml when LitePal opens or upgrades the database.
 */
public class DataSupport {

    private static final String TAG = "DataSupport";

    // 本行在表中的 id，0 表示还没保存过
    private transient long baseObjId;

    // 已建表的类（属于 sTablesDb 这个数据库；换了数据库就重新检查）
    private static final Set<Class<?>> sReady = new HashSet<>();
    private static SQLiteDatabase sTablesDb;
    // 各类映射到列的字段
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    /**
     * 保存：没保存过就插入一行，保存过就按 id 更新。失败（如违反 UNIQUE）返回 false。
     */
    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                SQLiteDatabase db = database(getClass());
                String table = tableName(getClass());
                ContentValues values = toValues(this);
                if (baseObjId > 0 && db.update(table, values, "id = ?",
                        new String[]{String.valueOf(baseObjId)}) > 0) {
                    return true;
                }
                long id = db.insert(table, null, values);
                if (id == -1) {
                    return false;
                }
                setId(this, id);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "save: " + e);
                return false;
            }
        }
    }

    /**
     * 在一个事务里逐个保存。
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (T t : collection) {
                t.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除满足条件的行；不给条件则删除全部。返回删除的行数。
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), selection(conditions), whereArgs(conditions));
    }

    /**
     * 用 values 更新满足条件的行；不给条件则更新全部。返回更新的行数。
     */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(tableName(modelClass), values, selection(conditions), whereArgs(conditions));
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /**
     * 第一行（id 最小），没有数据时返回 null。
     */
    public static synchronized <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * 原样执行 sql[0]，其后是参数。表还没建（该类从未用过）时当作没有数据，返回空 Cursor。
     */
    public static synchronized Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        SQLiteDatabase db = database(null);
        try {
            return db.rawQuery(sql[0], whereArgs(sql));
        } catch (SQLiteException e) {
            if (e.getMessage() != null && e.getMessage().contains("no such table")) {
                return new MatrixCursor(new String[0]);
            }
            throw e;
        }
    }

    /**
     * 按条件查询，按 id 排序；limit 为 null 表示不限。
     */
    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        SQLiteDatabase db = database(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, selection(conditions), whereArgs(conditions),
                null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LitePal stand-in: cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    // 取数据库，并确保 modelClass 的表已建好
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != sTablesDb) {
            sReady.clear();
            sTablesDb = db;
        }
        if (modelClass != null && !sReady.contains(modelClass)) {
            createTable(db, modelClass);
            sReady.add(modelClass);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            if (isIdField(f)) {
                continue;
            }
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            Column column = f.getAnnotation(Column.class);
            if (column != null && !column.nullable()) {
                sql.append(" NOT NULL");
            }
            if (column != null && column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(')').toString());

        // 旧表缺少的列补上（ALTER TABLE 加不了 UNIQUE / NOT NULL，只加列）
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        // Columns are only ever added; a field removed from the class keeps its column, while
        // LitePal's upgrade drops such columns.
        for (Field f : fields(modelClass)) {
            if (!isIdField(f) && !existing.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    // 子类（及其父类，到 DataSupport 为止）中映射为列的字段
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = sFields.get(modelClass);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of model or collection types get a null sqlType and are skipped, so
                // associations that LitePal stores through foreign keys or join tables are not
                // saved here.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        sFields.put(modelClass, list);
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    // 名为 id 的整数字段对应主键列 id
    private static boolean isIdField(Field f) {
        Class<?> t = f.getType();
        // Only a field named id counts; LitePal also accepts _id as the id column.
        return "id".equalsIgnoreCase(f.getName())
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static ContentValues toValues(DataSupport model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(model.getClass())) {
            if (isIdField(f)) {
                continue;
            }
            String name = f.getName();
            Object value = f.get(model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            }
        }
        return values;
    }

    private static void setId(DataSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        for (Field f : fields(model.getClass())) {
            if (isIdField(f)) {
                Class<?> t = f.getType();
                f.set(model, (t == int.class || t == Integer.class) ? (Object) (int) id : (Object) id);
            }
        }
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        T model = newInstance(modelClass);
        for (Field f : fields(modelClass)) {
            if (isIdField(f)) {
                continue;
            }
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0) {
                continue;
            }
            Class<?> t = f.getType();
            if (cursor.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (t == String.class) {
                f.set(model, cursor.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(model, cursor.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(model, cursor.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(model, cursor.getShort(i));
            } else if (t == byte.class || t == Byte.class) {
                f.set(model, (byte) cursor.getInt(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, cursor.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(model, cursor.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(model, cursor.getDouble(i));
            } else if (t == byte[].class) {
                f.set(model, cursor.getBlob(i));
            }
        }
        if (model instanceof DataSupport) {
            setId((DataSupport) model, cursor.getLong(cursor.getColumnIndex("id")));
        }
        return model;
    }

    /**
     * 与 LitePal 一样，子类不必有无参构造：取参数最少的构造方法，参数都给默认值（null / 0 / false），
     * 之后再按列赋值。
     */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        if (best == null) {
            throw new InstantiationException(modelClass.getName());
        }
        best.setAccessible(true);
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        return modelClass.cast(best.newInstance(args));
    }

    private static String selection(String[] conditions) {
        return conditions != null && conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}

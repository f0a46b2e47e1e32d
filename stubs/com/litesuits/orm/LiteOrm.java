/*
 * Stand-in for the litesuits ORM (android-lite-orm), which no registry serves. Only the members the
 * app's code calls, several under the obfuscated names it uses: a(QueryBuilder) = query,
 * a(Object) = save, a(Collection) = save all, b(Class) = deleteAll, a(Class) = dropTable; plus
 * update(Object) and query(Class). Rows live in an SQLite database; a class maps to the table named
 * by @Table, each stored field to a column (@Column name, else the field name; @Ignore, static and
 * transient fields are skipped). All values are bound as parameters.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.d;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteDatabase mDb;
    private final Set<String> mTables = new HashSet<>();

    private LiteOrm(SQLiteDatabase db) {
        mDb = db;
    }

    /** Opens (or creates) the named database file in the app's database directory. */
    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
    }

    private static final class Col {
        final Field field;
        final String name;
        final boolean key;
        final boolean auto;

        Col(Field field, String name, boolean key, boolean auto) {
            this.field = field;
            this.name = name;
            this.key = key;
            this.auto = auto;
        }
    }

    private static String table(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.value() : clazz.getSimpleName();
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Only strings and the primitive or boxed int, long, short, boolean, float and double types
     * are stored here. Fields of any other type get no column and are skipped without notice in
     * columns(). The real LiteOrm also stores further field types, such as Date and byte arrays.
     */
    private static boolean storable(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == float.class || t == Float.class
                || t == double.class || t == Double.class || t == short.class || t == Short.class;
    }

    private static List<Col> columns(Class<?> clazz) {
        List<Col> cols = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class) || !storable(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                Column column = f.getAnnotation(Column.class);
                PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                cols.add(new Col(f, column != null ? column.value() : f.getName(), key != null,
                        key != null && key.value() == AssignType.AUTO_INCREMENT));
            }
        }
        return cols;
    }

    private static Col key(List<Col> cols) {
        for (Col col : cols) {
            if (col.key) {
                return col;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Each table name is created once, from the class's fields, and never altered afterwards. A
     * field added to the class later gets no column in a database that already holds the table.
     * The real LiteOrm checks an existing table and adds the missing columns.
     */
    private void ensureTable(Class<?> clazz) {
        String name = table(clazz);
        if (mTables.contains(name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(name)).append(" (");
        boolean first = true;
        for (Col col : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(q(col.name)).append(' ').append(sqlType(col.field.getType()));
            if (col.key) {
                sql.append(col.auto ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(")");
        mDb.execSQL(sql.toString());
        mTables.add(name);
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(name, ((Number) v).longValue());
        } else {
            values.put(name, v.toString());
        }
    }

    private static String arg(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        return String.valueOf(v);
    }

    private static void read(Cursor cursor, Col col, Object entity) throws IllegalAccessException {
        int i = cursor.getColumnIndex(col.name);
        if (i < 0 || cursor.isNull(i)) {
            return;
        }
        Class<?> t = col.field.getType();
        if (t == String.class) {
            col.field.set(entity, cursor.getString(i));
        } else if (t == int.class || t == Integer.class) {
            col.field.set(entity, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            col.field.set(entity, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            col.field.set(entity, cursor.getShort(i));
        } else if (t == boolean.class || t == Boolean.class) {
            col.field.set(entity, cursor.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            col.field.set(entity, cursor.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            col.field.set(entity, cursor.getDouble(i));
        }
    }

    /** query(QueryBuilder) */
    public synchronized <T> ArrayList<T> a(d<T> builder) {
        Class<T> clazz = builder.getQueryClass();
        ensureTable(clazz);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        List<String> whereColumns = builder.getWhereColumns();
        for (int i = 0; i < whereColumns.size(); i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            Object v = builder.getWhereValues().get(i);
            if (v == null) {
                where.append(q(whereColumns.get(i))).append(" IS NULL");
            } else {
                where.append(q(whereColumns.get(i))).append(" = ?");
                args.add(arg(v));
            }
        }
        StringBuilder order = new StringBuilder();
        for (String column : builder.getOrderColumns()) {
            if (order.length() > 0) {
                order.append(", ");
            }
            order.append(q(column)).append(" ASC");
        }
        return select(clazz, where.length() == 0 ? null : where.toString(), args.toArray(new String[0]),
                order.length() == 0 ? null : order.toString());
    }

    private <T> ArrayList<T> select(Class<T> clazz, String where, String[] args, String order) {
        List<Col> cols = columns(clazz);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = mDb.query(q(table(clazz)), null, where, args, null, null, order)) {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Col col : cols) {
                    read(cursor, col, entity);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /** query(Class): every row of the class's table. */
    public synchronized <T> ArrayList<T> query(Class<T> clazz) {
        ensureTable(clazz);
        return select(clazz, null, null, null);
    }

    /**
     * save(Object): inserts the entity, or replaces the row with the same primary key when the key is
     * already set. An auto-increment key gets the new row id. Returns the row id, -1 on failure.
     */
    public synchronized long a(Object entity) {
        if (entity == null) {
            return -1;
        }
        ensureTable(entity.getClass());
        List<Col> cols = columns(entity.getClass());
        Col key = key(cols);
        try {
            ContentValues values = new ContentValues();
            boolean newRow = false;
            for (Col col : cols) {
                Object v = col.field.get(entity);
                if (col == key && col.auto && (v == null || ((Number) v).longValue() == 0)) {
                    newRow = true;
                    continue;
                }
                put(values, col.name, v);
            }
            long id = mDb.insertWithOnConflict(q(table(entity.getClass())), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1 && newRow) {
                Class<?> t = key.field.getType();
                if (t == int.class || t == Integer.class) {
                    key.field.set(entity, (int) id);
                } else {
                    key.field.set(entity, id);
                }
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** save(Collection): saves each entity; returns how many were saved. */
    public synchronized int a(Collection<?> entities) {
        if (entities == null) {
            return -1;
        }
        int count = 0;
        mDb.beginTransaction();
        try {
            for (Object entity : entities) {
                if (a(entity) != -1) {
                    count++;
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        return count;
    }

    /** update(Object): writes the entity over the row with its primary key; returns rows changed. */
    public synchronized int update(Object entity) {
        if (entity == null) {
            return -1;
        }
        ensureTable(entity.getClass());
        List<Col> cols = columns(entity.getClass());
        Col key = key(cols);
        if (key == null) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            for (Col col : cols) {
                if (col != key) {
                    put(values, col.name, col.field.get(entity));
                }
            }
            return mDb.update(q(table(entity.getClass())), values, q(key.name) + " = ?",
                    new String[]{arg(key.field.get(entity))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** deleteAll(Class) */
    public synchronized int b(Class<?> clazz) {
        ensureTable(clazz);
        return mDb.delete(q(table(clazz)), null, null);
    }

    /** dropTable(Class) */
    public synchronized boolean a(Class<?> clazz) {
        mDb.execSQL("DROP TABLE IF EXISTS " + q(table(clazz)));
        mTables.remove(table(clazz));
        return true;
    }
}

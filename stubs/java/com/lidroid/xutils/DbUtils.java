// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (not served by any registry here).
// Stores beans in SQLite by their @Table/@Id/@Column annotations (private fields, read by reflection).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String TAG = "DbUtils";
    /** One instance per database file. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database; a stored version lower than version calls the listener. */
    public static synchronized DbUtils create(Context context, String dbName, int version,
                                              DbUpgradeListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(dbName).getAbsolutePath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, utils);
        }
        int old = utils.db.getVersion();
        if (old != version) {
            if (old != 0 && old < version && listener != null) {
                listener.onUpgrade(utils, old, version);
            }
            utils.db.setVersion(version);
        }
        return utils;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo t = tableOf(entityType);
        try {
            exec(t.createSql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Every row of the bean's table, in insertion order; empty when there is none. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo t = tableOf(entityType);
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            exec(t.createSql);
            StringBuilder sql = new StringBuilder("SELECT ").append(q(t.idColumn));
            for (String col : t.columns) {
                sql.append(", ").append(q(col));
            }
            sql.append(" FROM ").append(q(t.name));
            log(sql.toString());
            c = db.rawQuery(sql.toString(), null);
            Constructor<T> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = ctor.newInstance();
                read(c, 0, t.id, entity);
                for (int i = 0; i < t.fields.size(); i++) {
                    read(c, i + 1, t.fields.get(i), entity);
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * A bean whose numeric id is 0 is inserted and gets the generated id; any other bean
     * replaces the row with its id.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo t = tableOf(entity.getClass());
        try {
            exec(t.createSql);
            Object idValue = t.id.get(entity);
            boolean insert = t.autoId && (idValue == null || ((Number) idValue).longValue() == 0);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            if (!insert) {
                cols.append(q(t.idColumn));
                marks.append('?');
            }
            for (String col : t.columns) {
                if (cols.length() > 0) {
                    cols.append(", ");
                    marks.append(", ");
                }
                cols.append(q(col));
                marks.append('?');
            }
            String sql = (insert ? "INSERT INTO " : "INSERT OR REPLACE INTO ") + q(t.name)
                    + " (" + cols + ") VALUES (" + marks + ")";
            log(sql);
            SQLiteStatement st = db.compileStatement(sql);
            try {
                int i = 1;
                if (!insert) {
                    bind(st, i++, idValue);
                }
                for (Field f : t.fields) {
                    bind(st, i++, f.get(entity));
                }
                long rowId = st.executeInsert();
                if (insert) {
                    Class<?> type = t.id.getType();
                    if (type == int.class || type == Integer.class) {
                        t.id.set(entity, (int) rowId);
                    } else {
                        t.id.set(entity, rowId);
                    }
                }
            } finally {
                st.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the bean's id. */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo t = tableOf(entity.getClass());
        try {
            exec(t.createSql);
            String sql = "DELETE FROM " + q(t.name) + " WHERE " + q(t.idColumn) + " = ?";
            log(sql);
            SQLiteStatement st = db.compileStatement(sql);
            try {
                bind(st, 1, t.id.get(entity));
                st.executeUpdateDelete();
            } finally {
                st.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes each bean's row, in one transaction. */
    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void exec(String sql) {
        log(sql);
        db.execSQL(sql);
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    /** Quotes a table or column name. */
    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static void bind(SQLiteStatement st, int index, Object value) {
        if (value == null) {
            st.bindNull(index);
        } else if (value instanceof Number) {
            st.bindLong(index, ((Number) value).longValue());
        } else {
            st.bindString(index, value.toString());
        }
    }

    private static void read(Cursor c, int index, Field f, Object entity) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (c.isNull(index)) {
            if (!type.isPrimitive()) {
                f.set(entity, null);
            }
        } else if (type == int.class || type == Integer.class) {
            f.set(entity, c.getInt(index));
        } else if (type == long.class || type == Long.class) {
            f.set(entity, c.getLong(index));
        } else {
            f.set(entity, c.getString(index));
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    /** The mapping of a bean class, read once from its annotations. */
    private static synchronized TableInfo tableOf(Class<?> type) throws DbException {
        TableInfo t = TABLES.get(type);
        if (t != null) {
            return t;
        }
        t = new TableInfo();
        Table table = type.getAnnotation(Table.class);
        t.name = table != null ? table.name() : type.getName().replace('.', '_');
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Id id = f.getAnnotation(Id.class);
                Column column = f.getAnnotation(Column.class);
                if (id != null && t.id == null) {
                    f.setAccessible(true);
                    t.id = f;
                    t.idColumn = id.column();
                } else if (column != null) {
                    f.setAccessible(true);
                    t.fields.add(f);
                    t.columns.add(column.column());
                }
            }
        }
        if (t.id == null) {
            throw new DbException("no @Id field in " + type.getName());
        }
        Class<?> idType = t.id.getType();
        t.autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name)).append(" (")
                .append(q(t.idColumn))
                .append(t.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
        for (int i = 0; i < t.fields.size(); i++) {
            sql.append(", ").append(q(t.columns.get(i))).append(' ').append(sqlType(t.fields.get(i).getType()));
        }
        t.createSql = sql.append(')').toString();
        TABLES.put(type, t);
        return t;
    }

    private static class TableInfo {
        String name;
        Field id;
        String idColumn;
        boolean autoId;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        String createSql;
    }
}

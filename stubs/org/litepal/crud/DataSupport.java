/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by Maven Central).
 * A small ORM over SQLite: one table per model class, named after the class, with a column per
 * non-static, non-transient field of type int/long/boolean/float/double (or their boxes) or String,
 * named exactly as the field. The field "id" (int or long) is the INTEGER PRIMARY KEY AUTOINCREMENT.
 * Booleans are stored as 0/1. Holds no instance fields, so Gson sees only the model's own fields.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.tablemanager.Connector;

public class DataSupport {

    private static final String ID = "id";
    private static final String BY_ID = "id = ?";

    /** True once this object has a row (its id is above 0). */
    public boolean isSaved() {
        return getId(this) > 0;
    }

    /** Inserts a new row and fills in the id, or, when already saved, updates the row of its id. */
    public boolean save() {
        Class<?> type = getClass();
        SQLiteDatabase db = database(type);
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            putValue(values, field.getName(), get(field, this));
        }
        long id = getId(this);
        if (id > 0) {
            if (db.update(tableName(type), values, BY_ID, new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            values.put(ID, id); // its row is gone: write it again under the same id
        }
        long rowId = db.insert(tableName(type), null, values);
        if (rowId == -1) {
            return false;
        }
        setId(this, rowId);
        return true;
    }

    /** Deletes this object's row and returns the number of rows deleted. The id is kept. */
    public int delete() {
        long id = getId(this);
        if (id <= 0) {
            return 0;
        }
        Class<?> type = getClass();
        return database(type).delete(tableName(type), BY_ID, new String[]{String.valueOf(id)});
    }

    /** Updates the columns in values of the row with the given id; returns the rows updated. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        ContentValues copy = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            putValue(copy, entry.getKey(), entry.getValue());
        }
        return database(modelClass).update(tableName(modelClass), copy, BY_ID,
                new String[]{String.valueOf(id)});
    }

    /** Starts a query ordered by the given ORDER BY clause, e.g. "hour,minute asc". */
    public static Query order(String orderBy) {
        // Returns a query that can only read every row in order, unlike LitePal's ClusterQuery,
        // which also offers where, select, limit and offset.
        return new Query(orderBy);
    }

    /** A query with an ORDER BY clause; find reads every row of a model's table. */
    public static final class Query {
        private final String orderBy;

        Query(String orderBy) {
            this.orderBy = orderBy;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<Field> fields = columns(modelClass);
            Field idField = idField(modelClass);
            List<T> result = new ArrayList<T>();
            Cursor cursor = database(modelClass).query(tableName(modelClass), null, null, null,
                    null, null, orderBy);
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T model = constructor.newInstance();
                    if (idField != null) {
                        readColumn(cursor, ID, idField, model);
                    }
                    for (Field field : fields) {
                        readColumn(cursor, field.getName(), field, model);
                    }
                    result.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + modelClass.getName(), e);
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    // ---- table and columns ----

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The database, with the model's table created if it does not exist yet. */
    private static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(tableName(modelClass))
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        // This runs on every access, and a table that already exists keeps its columns, so a field
        // added later gets no column here. LitePal instead alters its tables when the version in
        // litepal.xml rises.
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** SQL type of a field type, or null when the type is not stored. */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        // Types such as short, char or java.util.Date get no column in this stub, though LitePal
        // stores them.
        return null;
    }

    /** The stored fields of the model and its superclasses up to DataSupport, without "id". */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        names.add(ID);
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || !names.add(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> t = field.getType();
                if (ID.equals(field.getName()) && !Modifier.isStatic(field.getModifiers())
                        && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    // ---- values ----

    private static long getId(Object model) {
        Field field = idField(model.getClass());
        Object value = field == null ? null : get(field, model);
        return value == null ? 0 : ((Number) value).longValue();
    }

    private static void setId(Object model, long id) {
        Field field = idField(model.getClass());
        if (field != null) {
            Class<?> t = field.getType();
            set(field, model, (t == int.class || t == Integer.class) ? (Object) (int) id : (Object) id);
        }
    }

    /** Puts a field value into ContentValues; booleans become 1/0. */
    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    /** Sets a field from the named column of the cursor's current row (NULL leaves it as is). */
    private static void readColumn(Cursor cursor, String column, Field field, Object model) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> t = field.getType();
        Object value;
        if (t == int.class || t == Integer.class) {
            value = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(index);
        } else if (t == boolean.class || t == Boolean.class) {
            value = cursor.getLong(index) != 0;
        } else if (t == float.class || t == Float.class) {
            value = cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = cursor.getString(index);
        }
        set(field, model, value);
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for xUtils 2 (not served by any registry): DbUtils keeps objects in an SQLite database of the app,
// one table per class, one column per non-static field (the field "id" is the primary key); values are
// stored as text and bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        // Each call opens a new handle here, whereas xUtils caches one DbUtils per database name.
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    /** every stored object of the class, or null when none is stored */
    public <T> List<T> findAll(Class<T> cls) throws DbException {
        try {
            createTable(cls);
            List<T> result = new ArrayList<T>();
            List<Field> fields = fields(cls);
            Cursor cursor = db.query(table(cls), null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T item = cls.newInstance();
                    for (Field field : fields) {
                        int column = cursor.getColumnIndex(field.getName());
                        if (column >= 0 && !cursor.isNull(column)) {
                            field.set(item, value(field.getType(), cursor.getString(column)));
                        }
                    }
                    result.add(item);
                }
            } finally {
                cursor.close();
            }
            // An existing but empty table also gives null here, whereas xUtils returns null only
            // when the table is missing and an empty list otherwise.
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** stores the objects; one with the id of a stored one replaces it */
    public void saveAll(List<?> items) throws DbException {
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            try {
                for (Object item : items) {
                    createTable(item.getClass());
                    ContentValues values = new ContentValues();
                    for (Field field : fields(item.getClass())) {
                        Object value = field.get(item);
                        if (value != null) {
                            values.put(field.getName(), String.valueOf(value));
                        }
                    }
                    // An object with a stored id replaces the stored one here, whereas xUtils's
                    // saveAll inserts plainly, so a duplicate id fails there with a DbException,
                    // and replaceAll is its replacing call.
                    db.insertWithOnConflict(table(item.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> cls) throws DbException {
        try {
            createTable(cls);
            db.delete(table(cls), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTable(Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls)).append(" (");
        boolean first = true;
        for (Field field : fields(cls)) {
            sql.append(first ? "" : ", ").append('"').append(field.getName()).append("\" TEXT");
            if ("id".equals(field.getName())) {
                sql.append(" PRIMARY KEY");
            }
            first = false;
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String table(Class<?> cls) {
        return '"' + cls.getName().replace('.', '_') + '"';
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : cls.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object value(Class<?> type, String text) {
        // Only int, long and boolean fields are converted back here, since every column is text,
        // whereas xUtils stores typed columns and converts more field types, such as float, double
        // and Date.
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return text;
    }
}

// Stand-in for LitePal (org.litepal), which no registry serves: only the members this app calls; rows are stored in SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SQLite side of the stand-in. Each model class has a table named after the class, with
 * a row id column {@link #ID} and one column per stored field (String, numbers, boolean, char;
 * static, transient and {@code @Column(ignore = true)} fields are left out).
 */
public final class LitePalDB {
    /**
     * The row id column is named baseobjid here, unlike LitePal, whose tables name it id, so a
     * condition or order that names id does not address the row id in this stub.
     */
    public static final String ID = "baseobjid";

    private static Context sContext;
    private static String sDbName;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sTables = new HashSet<>();

    private LitePalDB() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sDbName = dbName(sContext);
        sHelper = null;
        sTables.clear();
    }

    /** The database, with the table of the model class made if it is not there yet. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        if (sHelper == null) {
            // The helper is fixed at version 1 and does nothing on upgrade, and the version in
            // litepal.xml is not read, unlike LitePal, which alters its tables when that version
            // rises; here a table made earlier keeps its old columns, since CREATE TABLE IF NOT
            // EXISTS leaves an existing table as it is.
            sHelper = new SQLiteOpenHelper(sContext, sDbName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // Any class gets its table the first time it is used, because the mapping list in
        // litepal.xml is not read here, unlike LitePal, which makes its tables from the classes
        // listed there.
        if (sTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table(modelClass)).append(" (").append(ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.unique()) {
                    sql.append(" UNIQUE");
                }
                if (column != null && !column.defaultValue().isEmpty()) {
                    sql.append(" DEFAULT '").append(column.defaultValue().replace("'", "''")).append("'");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** The database file named by dbname in assets/litepal.xml, else litepal.db. */
    private static String dbName(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "value");
                    if (name != null && !name.trim().isEmpty()) {
                        return name.trim().endsWith(".db") ? name.trim() : name.trim() + ".db";
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // no litepal.xml: the default name
        }
        return "litepal.db";
    }

    static boolean save(LitePalSupport model) {
        SQLiteDatabase db = database(model.getClass());
        if (model.baseObjId > 0) {
            int rows = db.update(table(model.getClass()), values(model, true), ID + " = ?",
                    new String[]{String.valueOf(model.baseObjId)});
            if (rows > 0) {
                return true;
            }
        }
        long id = db.insert(table(model.getClass()), ID, values(model, false));
        if (id == -1) {
            return false;
        }
        model.baseObjId = id;
        return true;
    }

    static boolean saveOrUpdate(LitePalSupport model, String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return save(model);
        }
        SQLiteDatabase db = database(model.getClass());
        String[] args = args(conditions);
        long first = 0;
        try (Cursor cursor = db.query(table(model.getClass()), new String[]{ID}, conditions[0], args,
                null, null, ID)) {
            if (cursor.moveToFirst()) {
                first = cursor.getLong(0);
            }
        }
        if (first == 0) {
            return save(model);
        }
        ContentValues values = values(model, false);
        if (values.size() > 0) {
            db.update(table(model.getClass()), values, conditions[0], args);
        }
        model.baseObjId = first;
        return true;
    }

    static int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) {
            return 0;
        }
        int rows = database(model.getClass()).delete(table(model.getClass()), ID + " = ?",
                new String[]{String.valueOf(model.baseObjId)});
        model.baseObjId = 0;
        return rows;
    }

    // synchronized: the transaction holds the connection, and database() may not wait for it under the lock
    public static synchronized <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        if (models == null || models.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = database(models.iterator().next().getClass());
        boolean all = true;
        db.beginTransaction();
        try {
            for (T model : models) {
                all &= save(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return all;
    }

    public static int deleteAll(Class<?> modelClass, String[] conditions) {
        boolean where = conditions != null && conditions.length > 0;
        return database(modelClass).delete(table(modelClass), where ? conditions[0] : null,
                where ? args(conditions) : null);
    }

    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        boolean where = conditions != null && conditions.length > 0;
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor cursor = database(modelClass).query(table(modelClass), null,
                where ? conditions[0] : null, where ? args(conditions) : null,
                null, null, orderBy != null ? orderBy : ID, limit)) {
            while (cursor.moveToNext()) {
                list.add(read(modelClass, fields, cursor));
            }
        }
        return list;
    }

    private static <T> T read(Class<T> modelClass, List<Field> fields, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else {
                    String s = cursor.getString(index);
                    value = s.isEmpty() ? null : s.charAt(0);
                }
                if (value != null) {
                    field.set(model, value);
                }
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
    }

    /** The model's fields as column values; nulls are left out unless {@code withNulls}. */
    private static ContentValues values(Object model, boolean withNulls) {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String name = field.getName();
            if (value == null) {
                if (withNulls) {
                    values.putNull(name);
                }
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    private static String[] args(String[] conditions) {
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}

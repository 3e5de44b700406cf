// Stand-in for LitePal (org.litepal), which no registry serves: only the members this app calls; rows are stored in SQLite.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalDB;
import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;

/**
 * Entry of the model store. Call {@link #initialize(Context)} once (in the Application);
 * each model class gets its table, made from its fields, the first time it is used.
 * Conditions are SQL where-clauses with ? placeholders followed by their arguments.
 */
public class LitePal {

    public static void initialize(Context context) {
        LitePalDB.initialize(context);
    }

    /**
     * The row id column is baseobjid here, where LitePal names it id.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalDB.query(modelClass, null, null, null);
    }

    /** The last saved row, or null. */
    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = LitePalDB.query(modelClass, null, LitePalDB.ID + " desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the rows matching the conditions (all rows without); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDB.deleteAll(modelClass, conditions);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        return LitePalDB.saveAll(collection);
    }
}

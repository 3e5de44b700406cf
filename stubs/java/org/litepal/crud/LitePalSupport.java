// Stand-in for LitePal (org.litepal), which no registry serves: only the members this app calls; rows are stored in SQLite.
package org.litepal.crud;

/** Base of the stored models: one row per saved object, its fields in the columns. */
public class LitePalSupport {
    /** The row this object was saved to or read from; 0 when it has none. */
    protected transient long baseObjId;

    /** Inserts this object, or rewrites its row when it already has one. */
    public boolean save() {
        return LitePalDB.save(this);
    }

    /** Rewrites the rows matching the conditions with this object, or inserts it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        return LitePalDB.saveOrUpdate(this, conditions);
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public int delete() {
        return LitePalDB.delete(this);
    }
}

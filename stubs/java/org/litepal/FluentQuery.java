// Stand-in for LitePal (org.litepal), which no registry serves: only the members this app calls; rows are stored in SQLite.
package org.litepal;

import org.litepal.crud.LitePalDB;

import java.util.List;

/** A query built by {@link LitePal#where}. */
public class FluentQuery {
    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDB.query(modelClass, conditions, orderBy, null);
    }
}

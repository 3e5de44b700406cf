/*
 * Caches full-time category entities in LitePal through a single shared instance. Callers save a
 * fetched list, clear the table, list everything, fetch one category by id, or search names by
 * fragment.
 */
package com.calderio.cs_cptserver.db;

import com.android.basiclib.uitls.CheckUtil;
import com.calderio.cs_cptserver.bean.FullTimeCategoryEntity;

import java.util.List;

import org.litepal.LitePal;

public class FullTimeCategoryDBHelper {

    private FullTimeCategoryDBHelper() {
    }

    private static final FullTimeCategoryDBHelper dBHelper = new FullTimeCategoryDBHelper();

    public static FullTimeCategoryDBHelper getInstance() {
        return dBHelper;
    }

    public void deleteAll() {
        LitePal.deleteAll(FullTimeCategoryEntity.class);
    }

    /**
     * Takes only the first row of the exact id match and returns null when there is none, so
     * callers must check for null; further rows with the same id are ignored.
     */
    public FullTimeCategoryEntity getCategoryById(String categoryId) {
        List<FullTimeCategoryEntity> entities = LitePal.where("category_id = ?", categoryId).find(FullTimeCategoryEntity.class);
        if (!CheckUtil.isEmpty(entities))
            return entities.get(0);
        else
            return null;
    }

    public List<FullTimeCategoryEntity> queryAllCategory() {
        return LitePal.findAll(FullTimeCategoryEntity.class);
    }

    public void saveCategoryList(List<FullTimeCategoryEntity> categoryEntities) {
        LitePal.saveAll(categoryEntities);
    }

    /**
     * Substring match: "dev" becomes "%dev%" and finds every category whose name contains it.
     */
    public List<FullTimeCategoryEntity> searchCategory(String categoryName) {
        return LitePal.where("name like ?", "%" + categoryName + "%").find(FullTimeCategoryEntity.class);
    }

}

/*
 * Caches promotion category entities in LitePal through one shared instance. Callers bulk-save a
 * list, clear the table, list all rows, fetch a single category by id, or search names by
 * fragment.
 */
package com.calderio.cs_cptserver.db;

import com.android.basiclib.uitls.CheckUtil;
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity;

import java.util.List;

import org.litepal.LitePal;

public class PromotionCategoryDBHelper {

    private PromotionCategoryDBHelper() {
    }

    private static final PromotionCategoryDBHelper dBHelper = new PromotionCategoryDBHelper();

    public static PromotionCategoryDBHelper getInstance() {
        return dBHelper;
    }

    public void deleteAll() {
        LitePal.deleteAll(PromotionCategoryEntity.class);
    }

    /**
     * Returns the first exact id match or null when none exists, so callers must handle null;
     * duplicates beyond the first are ignored.
     */
    public PromotionCategoryEntity getCategoryById(String categoryId) {
        List<PromotionCategoryEntity> entities = LitePal.where("category_id = ?", categoryId).find(PromotionCategoryEntity.class);
        if (!CheckUtil.isEmpty(entities))
            return entities.get(0);
        else
            return null;
    }

    public List<PromotionCategoryEntity> queryAllCategory() {
        return LitePal.findAll(PromotionCategoryEntity.class);
    }

    public void saveCategoryList(List<PromotionCategoryEntity> categoryEntities) {
        LitePal.saveAll(categoryEntities);
    }

    /**
     * Matches the fragment anywhere in the name: "sale" becomes "%sale%".
     */
    public List<PromotionCategoryEntity> searchCategory(String categoryName) {
        return LitePal.where("name like ?", "%" + categoryName + "%").find(PromotionCategoryEntity.class);
    }
}

/*
 * Stores highlight entities in LitePal through one shared instance, offering bulk save, wipe, list
 * all and a name-fragment search.
 */
package com.calderio.cs_cptserver.db;

import com.calderio.cs_cptserver.bean.HighlightEntity;

import java.util.List;

import org.litepal.LitePal;

public class HighlightDBHelper {

    private HighlightDBHelper() {
    }

    private static final HighlightDBHelper dBHelper = new HighlightDBHelper();

    public static HighlightDBHelper getInstance() {
        return dBHelper;
    }

    public void deleteAll() {
        LitePal.deleteAll(HighlightEntity.class);
    }

    public List<HighlightEntity> queryAllHighLigh() {
        return LitePal.findAll(HighlightEntity.class);
    }

    public void saveHighLightList(List<HighlightEntity> highlightEntities) {
        LitePal.saveAll(highlightEntities);
    }

    /**
     * The text is matched anywhere in the name, e.g. "bonus" as "%bonus%".
     */
    public List<HighlightEntity> searchHighLight(String hightName) {
        return LitePal.where("name like ?", "%" + hightName + "%").find(HighlightEntity.class);
    }

}

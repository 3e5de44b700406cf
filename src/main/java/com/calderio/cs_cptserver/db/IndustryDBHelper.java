/*
 * Keeps the industry list in LitePal through one shared instance: save a list, read it all back,
 * or wipe it.
 */
package com.calderio.cs_cptserver.db;

import com.calderio.cs_cptserver.bean.IndustryEntity;

import java.util.List;

import org.litepal.LitePal;

public class IndustryDBHelper {

    private IndustryDBHelper() {
    }

    private static final IndustryDBHelper dBHelper = new IndustryDBHelper();

    public static IndustryDBHelper getInstance() {
        return dBHelper;
    }


    /**
     * Clears every industry row; pair with saveIndustryList to replace the stored list.
     */
    public void deleteAllIndustry() {
        LitePal.deleteAll(IndustryEntity.class);
    }

    public List<IndustryEntity> queryAllIndustry() {
        return LitePal.findAll(IndustryEntity.class);
    }

    public void saveIndustryList(List<IndustryEntity> industryEntities) {
        LitePal.saveAll(industryEntities);
    }
}

/*
 * Wraps LitePal access to stored education entries behind one shared instance: bulk save, wipe
 * all, list all, and lookups by a name fragment or an exact education id.
 */
package com.calderio.cs_cptserver.db;

import com.calderio.cs_cptserver.bean.EducationEntity;

import java.util.List;

import org.litepal.LitePal;

public class EducationDBHelper {

    private EducationDBHelper() {
    }

    private static final EducationDBHelper dBHelper = new EducationDBHelper();

    public static EducationDBHelper getInstance() {
        return dBHelper;
    }

    public void deleteAll() {
        LitePal.deleteAll(EducationEntity.class);
    }

    public List<EducationEntity> queryAll() {
        return LitePal.findAll(EducationEntity.class);
    }

    public void saveList(List<EducationEntity> educationEntities) {
        LitePal.saveAll(educationEntities);
    }

    /**
     * The fragment is wrapped as "%fragment%", so "sci" matches any name containing it, such as
     * "Science" or "Data Science".
     */
    public List<EducationEntity> searchEducationt(String educationName) {
        return LitePal.where("name like ?", "%" + educationName + "%").find(EducationEntity.class);
    }

    /**
     * Returns a list rather than one entity; it is empty when no row has that id.
     */
    public List<EducationEntity> searchEducationtId(String educationId) {
        return LitePal.where("education_id = ?", educationId).find(EducationEntity.class);
    }

}

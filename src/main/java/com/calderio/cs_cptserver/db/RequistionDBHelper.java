/*
 * Stores requisition entries per department, keyed by a day string made by
 * DateAndTimeUtil.stampToDate8 from a millisecond timestamp. That string is compared with the
 * curtimedate column. Rows before the given day can be pruned, rows of one day read, and rows
 * after it read or deleted as a group.
 */
package com.calderio.cs_cptserver.db;

import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.bean.RequistionEntity;

import java.util.List;

import org.litepal.LitePal;

public class RequistionDBHelper {

    private RequistionDBHelper() {
    }

    private static final RequistionDBHelper ourInstance = new RequistionDBHelper();

    public static RequistionDBHelper getInstance() {
        return ourInstance;
    }

    public void deleteBeforeRequistiion(long curTime, int department_id) {
        // The filter is strictly less than, so rows of the same day as curTime survive and only
        // earlier days are removed for this department.
        String dateStr = DateAndTimeUtil.stampToDate8(curTime + "");
        LitePal.deleteAll(RequistionEntity.class, "curtimedate<? and department_id=?", dateStr, department_id + "");
    }

    public void deleteRequistion(RequistionEntity entity) {
        entity.delete();
    }

    /**
     * Strictly later days only; the same day is left untouched, matching the filter used by
     * querySubmitRequistion.
     */
    public void deleteSubmitRequisition(long curTime, int department_id) {
        String dateStr = DateAndTimeUtil.stampToDate8(curTime + "");
        LitePal.deleteAll(RequistionEntity.class, "curtimedate>? and department_id=?", dateStr, department_id + "");
    }

    /**
     * dataStr is compared as given, so it must already be in the stored curtimedate format.
     */
    public List<RequistionEntity> queryRequistionByDay(String dataStr, int department_id) {
        List<RequistionEntity> requistionEntities = LitePal.where("curtimedate=? and department_id=?", dataStr, department_id + "").find(RequistionEntity.class);
        return requistionEntities;
    }

    public List<RequistionEntity> querySubmitRequistion(long curTime, int department_id) {
        String dateStr = DateAndTimeUtil.stampToDate8(curTime + "");
        List<RequistionEntity> requistionEntities = LitePal.where("curtimedate>? and department_id=?", dateStr, department_id + "").find(RequistionEntity.class);
        return requistionEntities;
    }

    public boolean saveRequistion(RequistionEntity entity) {
        // Updates the row with this id if present, otherwise inserts; the returned flag reports
        // whether LitePal succeeded.
        return entity.saveOrUpdate("id=?", entity.getId() + "");
    }
}

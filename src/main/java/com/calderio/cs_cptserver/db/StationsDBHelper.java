/*
 * Stores station entities in LitePal through one shared instance, offering bulk save, wipe, list
 * all, and lookups by name fragment or exact station id.
 */
package com.calderio.cs_cptserver.db;

import com.calderio.cs_cptserver.bean.StationsEntity;

import java.util.List;

import org.litepal.LitePal;

public class StationsDBHelper {

    private StationsDBHelper() {
    }

    private static final StationsDBHelper dBHelper = new StationsDBHelper();

    public static StationsDBHelper getInstance() {
        return dBHelper;
    }

    public void deleteAll() {
        LitePal.deleteAll(StationsEntity.class);
    }

    public List<StationsEntity> queryAll() {
        return LitePal.findAll(StationsEntity.class);
    }

    public void saveList(List<StationsEntity> stationsEntities) {
        LitePal.saveAll(stationsEntities);
    }

    /**
     * "north" becomes "%north%", matching the text anywhere in the name.
     */
    public List<StationsEntity> searchStations(String stationsName) {
        return LitePal.where("name like ?", "%" + stationsName + "%").find(StationsEntity.class);
    }

    /**
     * Exact id match returned as a list, empty when the id is absent.
     */
    public List<StationsEntity> searchStationsId(String stationsId) {
        return LitePal.where("stations_id = ?", stationsId).find(StationsEntity.class);
    }

}

/*
 * Defines the card-model table's name, columns and creation SQL, plus the three seed rows inserted
 * when the table is created. Each seed row uses one constant as both its local and its server
 * version, so it counts as current and is not downloaded until the server list reports a different
 * version.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

import android.content.ContentValues;
import android.provider.BaseColumns;

class ModelTableColumns implements BaseColumns {
    public static final String TABLE_NAME = "model";
    public static final String NAME = "name";
    public static final String VID = "vid";
    public static final String CARD_INDEX = "cardIndex";
    public static final String LOCAL_MODEL_VERSION = "localModelVersion";
    public static final String SERVER_MODEL_VERSION = "serverModelVersion";
    public static final String DATA_VERSION = "dataVersion";
    public static final String DATA_EXPIRE_TIME = "dataExpireTime";

    /**
     * Because name is UNIQUE, inserting an existing name fails with -1, which the batch insert
     * reports. vid and cardIndex are NOT NULL, so every insert must supply them.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    NAME + " TEXT UNIQUE," +
                    VID + " INTEGER NOT NULL," +
                    CARD_INDEX + " INTEGER NOT NULL," +
                    LOCAL_MODEL_VERSION + " TEXT," +
                    SERVER_MODEL_VERSION + " TEXT," +
                    DATA_VERSION + " TEXT," +
                    DATA_EXPIRE_TIME+ " TEXT" +
                    ");";

    private static final String HOTTODAY_INIT_VERSION = "d89fa37c981878346427797e1f867946";
    private static final String HOTSITE_INIT_VERSION = "42807b694567c8fba4066d638a8ca2c3";
    private static final String NAVINEWS_INIT_VERSION = "f095ac2bdf70a5226933dbe95a7ad59d";

    /**
     * Seeds hotToday, hotSite and naviNews at card indexes 0, 1 and 2 with vids 6, 2 and 4; the
     * array order matches the index order.
     */
    public static ContentValues[] getPreModelContentValuesList() {
        return new ContentValues[]{
                getPreContentValues("hotToday",0,6,
                        HOTTODAY_INIT_VERSION,HOTTODAY_INIT_VERSION),
                getPreContentValues("hotSite",1,2,
                        HOTSITE_INIT_VERSION,HOTSITE_INIT_VERSION),
                getPreContentValues("naviNews",2,4,
                        NAVINEWS_INIT_VERSION,NAVINEWS_INIT_VERSION)
        };
    }

    /**
     * Leaves data version and expiry unset when the row is created.
     */
    private static ContentValues getPreContentValues(String name,int index,int vid,
                                                     String localModelVersion,String serverModelVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, name);
        contentValues.put(CARD_INDEX, index);
        contentValues.put(VID, vid);
        contentValues.put(LOCAL_MODEL_VERSION, localModelVersion);
        contentValues.put(SERVER_MODEL_VERSION, serverModelVersion);
        return contentValues;
    }
}

/*
 * Stores card models in one SQLite table, one row per unique name, through a single shared helper.
 * getCardModelDataListAndUpdate reads every row in card-index order, returns the displayed ones as
 * CardModelData and hands a name-keyed table of all rows to a ModelUpdateTask. The other public
 * methods write back to the same table by name: card order, inserted or deleted models, model
 * versions, and data version with expiry. Batch writes share one transaction, and updateModelIndex
 * rolls the batch back when any row fails to update.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.CARD_INDEX;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.DATA_EXPIRE_TIME;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.DATA_VERSION;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.LOCAL_MODEL_VERSION;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.NAME;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.SERVER_MODEL_VERSION;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.TABLE_NAME;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.VID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.search.next.newimplement.mainpage.card.CardModelData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

public class CardSqlHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cardModel.db";
    /**
     * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on existing installs, where only
     * versions 1 and 2 are handled.
     */
    private static final int DB_VERSION = 3;

    /**
     * Created once by getHelper and then kept for the rest of the process.
     */
    private static CardSqlHelper instance;

    private CardSqlHelper(Context context){
        super(context,DB_NAME,null,DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling this first still get the same helper. Only the
     * first call's Context is used; later arguments are ignored.
     */
    public static synchronized CardSqlHelper getHelper(Context context){
        if (instance == null){
            instance = new CardSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has to exist before the seed rows are inserted. The seed rows make three cards
        // visible before any server list is fetched.
        db.execSQL(ModelTableColumns.CREATE_TABLE_SQL);
        for(ContentValues contentValues : ModelTableColumns.getPreModelContentValuesList()){
            db.insert(ModelTableColumns.TABLE_NAME,null,contentValues);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from 1 or 2 drops the table and rebuilds it with only the seed rows, so stored
        // indexes, versions and added models are lost.
        if (oldVersion == 1 || oldVersion == 2){
            db.execSQL("DROP TABLE "+ TABLE_NAME);
            onCreate(db);
        }
    }

    public LinkedList<CardModelData> getCardModelDataListAndUpdate(Context context){
        LinkedList<CardModelData> res = new LinkedList<>();
        Hashtable<String,ModelUpdateData> updateDataHashtable = new Hashtable<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by CARD_INDEX puts the list in display order. Negative indexes sort first, and
        // only -1 is kept out of the list.
        Cursor cursor = db.query(TABLE_NAME,null,null,null,null,null,CARD_INDEX);
        if (cursor.moveToFirst()) {
            do {
                // Example: rows hotToday 0, naviNews 2 and X -1 give the list [hotToday,
                // naviNews], while the update table holds all three.
                addModelToListAndTable(res,updateDataHashtable,cursor);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // The task gets every row, displayed or not, and this method returns the list without
        // waiting for it.
        ModelUpdateTask updateTask = new ModelUpdateTask(context,updateDataHashtable);
        updateTask.execute();

        return res;
    }

    /**
     * Reads one cursor row. Every row goes into the update table under its name, and the UNIQUE
     * name column keeps keys from colliding. Only rows whose index is not -1 also become a
     * CardModelData carrying data version and expiry.
     */
    private void addModelToListAndTable(LinkedList<CardModelData> res,
                                        Hashtable<String,ModelUpdateData> updateDataHashtable, Cursor cursor) {
        int index = cursor.getInt(cursor.getColumnIndex(CARD_INDEX));
        String modelName = cursor.getString(cursor.getColumnIndex(NAME));
        String localVersion = cursor.getString(cursor.getColumnIndex(LOCAL_MODEL_VERSION));
        String serverVersion = cursor.getString(cursor.getColumnIndex(SERVER_MODEL_VERSION));
        int vid = cursor.getInt(cursor.getColumnIndex(VID));

        // index -1 marks a model that is not displayed
        if (index != CardModelData.UNABLE_CARD_INDEX){
            res.add(new CardModelData(modelName,index,vid,localVersion,
                    cursor.getString(cursor.getColumnIndex(DATA_VERSION)),
                    cursor.getLong(cursor.getColumnIndex(DATA_EXPIRE_TIME))));
            updateDataHashtable.put(modelName,new ModelUpdateData(modelName,localVersion,serverVersion,index,vid));
        }else{
            updateDataHashtable.put(modelName,new ModelUpdateData(modelName,localVersion,serverVersion,index,vid));
        }
    }

    /**
     * Writes the index of each model flagged as changed. An update that does not touch exactly one
     * row stops the loop and leaves the transaction unmarked, so endTransaction rolls back every
     * earlier index write and the flags stay set. On success, every model's flag is cleared.
     */
    public void updateModelIndex(LinkedList<CardModelData> modelList) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        boolean isSuccess = true;
        for(CardModelData cardModelData : modelList){
            if (!cardModelData.isIndexChange()){
                continue;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(CARD_INDEX,cardModelData.getIndex());

            if (db.update(TABLE_NAME,contentValues,NAME + "=?",new String[]{cardModelData.getName()}) != 1){
                isSuccess = false;
                break;
            }
        }
        if (isSuccess){
            db.setTransactionSuccessful();
            for(CardModelData cardModelData : modelList){
                cardModelData.setIndexChangeToFalse();
            }
        }
        db.endTransaction();
    }

    public void insertContentValueList(ArrayList<ContentValues> newContentValuesList,boolean needCheck){
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        boolean isSuccess = true;
        // With needCheck, any failed insert, for example a duplicate name, leaves the whole batch
        // uncommitted. Without it, the rows that did insert are committed even if others fail.
        for(ContentValues contentValues : newContentValuesList){
            if (db.insert(TABLE_NAME,null,contentValues) == -1){
                isSuccess = false;
            }
        }
        if (!needCheck || isSuccess){
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }

    /**
     * Writes server version, local version and vid for every entry. Data version and expiry are
     * written only when the two versions match, so a model whose download did not finish keeps its
     * previous data fields. All updates commit together.
     */
    public void updateModelVersion(Hashtable<String, ModelUpdateData> updateDataHashtable) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        for(ModelUpdateData modelUpdateData : updateDataHashtable.values()){
            ContentValues contentValues = new ContentValues();
            contentValues.put(SERVER_MODEL_VERSION,modelUpdateData.getServerVersion());
            contentValues.put(LOCAL_MODEL_VERSION,modelUpdateData.getLocalVersion());
            contentValues.put(VID,modelUpdateData.getVid());
            if (modelUpdateData.getServerVersion().equals(modelUpdateData.getLocalVersion())){
                contentValues.put(DATA_VERSION,modelUpdateData.getDataVersion());
                contentValues.put(DATA_EXPIRE_TIME,modelUpdateData.getDataExpireTime());
            }
            // A name with no row updates nothing and is not treated as an error.
            db.update(TABLE_NAME,contentValues,NAME + "=?",new String[]{modelUpdateData.getModelName()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A single update outside any transaction; an unknown name changes no row.
     */
    public void updateDataVersionAndExpireTime(String modelName,String dataVersion,long expireTime){
        SQLiteDatabase db = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DATA_VERSION,dataVersion);
        contentValues.put(DATA_EXPIRE_TIME,expireTime);
        db.update(TABLE_NAME,contentValues,NAME + "=?",new String[]{modelName});
    }

    /**
     * Deletes every named row in one transaction; names with no row are passed over silently.
     */
    public void deleteModels(ArrayList<String> needDeleteModelList) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        for(String modelName : needDeleteModelList){
            db.delete(TABLE_NAME,NAME +"=?",new String[]{modelName});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}

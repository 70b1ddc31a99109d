/*
 * Runs template upkeep off the main thread. It first deletes stale files in the modelJson and
 * dataJson folders under the app's files directory. It then asks ModelListUpdateHelper to refresh
 * server versions in the shared table, and, if the table still has entries, asks
 * ModelInitialHelper to update the templates. Cleanup runs before both helpers, so it judges files
 * against the local versions as they stood when the task started.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.FileUtils;

import java.io.File;
import java.util.Hashtable;

class ModelUpdateTask extends AsyncTask<Void, Void, Void>{

    private final Context mContext;
    private final Hashtable<String, ModelUpdateData> mUpdateDataHashtable;

    ModelUpdateTask(Context context, Hashtable<String, ModelUpdateData> updateDataHashtable) {
        mContext = context;
        mUpdateDataHashtable = updateDataHashtable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // 删除无用历史文件夹
        removeOldVersionFileIfNecessary(mUpdateDataHashtable);
        // step 1 : 更新版本号
        ModelListUpdateHelper.updateServerVersionIfNecessary(mContext, mUpdateDataHashtable);
        // step 2 ：更新模板
        if (mUpdateDataHashtable.size() > 0) {
            ModelInitialHelper.updateModelIfNecessary(mContext, mUpdateDataHashtable);
        }
        return null;
    }

    /**
     * 删除旧版本的文件, 至少保留一个文件能够放本地版本,以防无法下载到服务器版本!!!
     */
    private void removeOldVersionFileIfNecessary(Hashtable<String, ModelUpdateData> updateDataHashtable){
        removeOldModelFileInFolder(updateDataHashtable, "modelJson");
        removeOldModelFileInFolder(updateDataHashtable, "dataJson");
    }

    private void removeOldModelFileInFolder(
            Hashtable<String, ModelUpdateData> updateDataHashtable, String jsonSaveDir){
        // Files are looked for in a subfolder named by jsonSaveDir under the app's private files
        // directory.
        File jsonDir = new File(mContext.getFilesDir() + "/" + jsonSaveDir);
        if(jsonDir.exists() && jsonDir.isDirectory()) {
            for(File file :jsonDir.listFiles()) {
                // Only names with exactly one underscore are considered: "abc_2" splits into
                // ["abc", "2"], while names with no underscore or with several are left alone.
                String[] nameAndVersion = file.getName().split("_");
                if(nameAndVersion.length == 2) {
                    ModelUpdateData updateData = updateDataHashtable.get(nameAndVersion[0]);
                    try {
                        //文件的最后修改时间是否早于本地模板版本的最后修改时间
                        boolean oldFile = updateData == null
                                || getLocalVersionFile(jsonDir, updateData).exists() && file.lastModified()
                                < getLocalVersionFile(jsonDir, updateData).lastModified();
                        // A failed delete is turned into an exception only so it is logged; the
                        // catch sits inside the loop, so the remaining files are still checked.
                        if(oldFile && !file.delete()){
                            throw new Exception("file delete fail:" + file);
                        }
                    } catch (Exception e) {
                        Log.e("lenovo_search", "delete old file error", e);
                    }
                }
            }
        }
    }

    /**
     * The local file name is built by FileUtils from the model name and the local version.
     */
    private File getLocalVersionFile(File jsonDir, ModelUpdateData updateData) {
        return new File(jsonDir + "/"
                + FileUtils.getCardJsonFileName(updateData.getModelName(), updateData.getLocalVersion()));
    }
}

/*
 * The more-hot page's download row: a click reports it under "download", keeps its title in the
 * history, then starts the download.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;

import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * 更多热词页面中的下载项，点击后保存标题到历史记录并开始下载。
 */
class MoreHotDownloadItem extends MoreHotItem {

    /** 类型 标志 */
    static final String TYPE = "more_hot_download";

    MoreHotDownloadItem(Context context) {
        super(context, TYPE);
    }

    @Override
    protected void performWithClick() {
        UploadData.Hot.upClickInMore("download", mText, mUrl);

        saveTitleToHistory();

        startDownload();
    }
}

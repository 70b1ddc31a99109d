/*
 * Shows one card of the hot entries the main page has not used; setAllDataList rebuilds the card
 * from the full list on every call.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.HotwordHelper;
import com.lenovo.search.next.newimplement.ui.LinearLayoutWrapper;
import com.lenovo.search.next.newimplement.ui.MixedLinearLayout;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * “更多热词”页面：一张卡片列出主页面没有用到的热词。
 */
@SuppressLint("ViewConstructor")
public class MoreHotView extends LinearLayoutWrapper {

    private final MixedLinearLayout mMoreHotLayout;

    /**
     * CTR. The items take their listener from HotwordHelper, so the view needs none.
     * @param context context
     */
    public MoreHotView(Context context) {
        super(context);
        mMoreHotLayout = new MixedLinearLayout(context, this);
        // The card's background is set on the inner layout, not on this wrapper.
        SdkUtils.setViewBackGr(mMoreHotLayout, context.getResources().getDrawable(R.drawable.more_card_bg));
        addContentView(mMoreHotLayout);
    }

    /**
     * 设置全部热词数据，显示其中从 offset 开始的部分
     * @param allDataList 全部热词json
     * @param offset 主页面已用到的个数
     */
    public void setAllDataList(ArrayList<JSONObject> allDataList, int offset) {
        // Cleared first, so a repeated call replaces the rows instead of adding to them.
        mMoreHotLayout.clearData();
        // Example: 20 entries with offset 8 give entries 8 to 19, at most 12 rows. An offset at or
        // past the size leaves the card empty.
        for (int i = offset; i < allDataList.size(); i++) {
            // Entries of unknown type come back null, which addData ignores.
            mMoreHotLayout.addData(HotwordHelper.INSTANCE.getItemDataByJsonObject(allDataList.get(i), true));
        }
        mMoreHotLayout.notifyChange();
    }
}

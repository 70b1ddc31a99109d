/*
 * ListView backed by an internal adapter over a list of ViewItemData. addData and clearData change
 * only that list; the list shows the change only after notifyChange tells the adapter. getView
 * reuses a recycled view only when its type string equals the data's type. Otherwise it builds a
 * new ViewItem through the data's factory.
 */
package com.lenovo.search.next.newimplement.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ViewItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import java.util.ArrayList;

public class MixedListView extends ListView {
    private DynamicListAdapter mAdapter;

    public MixedListView(Context context) {
        super(context);

        init(context);
    }

    public MixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        mAdapter = new DynamicListAdapter();
        setAdapter(mAdapter);

        SdkUtils.setViewBackGr(this, context.getResources().getDrawable(R.drawable.card_bg));
        // The scrollbar is hidden.
        setVerticalScrollBarEnabled(false);
    }

    public void addData(ViewItemData data) {
        mAdapter.add(data);
    }

    public void clearData() {
        mAdapter.clearData();
    }

    /**
     * Must be called after addData or clearData; until then the adapter reports the new count but
     * the list is not refreshed.
     */
    public void notifyChange() {
        mAdapter.notifyDataSetChanged();
    }

    private class DynamicListAdapter extends BaseAdapter {
        private final ArrayList<ViewItemData> mDataList = new ArrayList<ViewItemData>();

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when items are added before others or cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewItemData data = mDataList.get(position);
            ViewItem item;
            // The BaseAdapter default of one view type means ListView may pass back a view built
            // for a different type, so the type check below decides whether it can be rebound.
            if (convertView != null) {
                // Safe to cast because every view this adapter returns is a ViewItem.
                item = (ViewItem) convertView;
                if (data.getType().equals(item.getType())) {
                    item.setData(data);
                    return item;
                }
            }
            // Types differ or nothing to recycle: builds a new item, with this list as its parent.
            item = data.createItemAndSetData(getContext(), MixedListView.this);
            return item;
        }

        public void add(ViewItemData data) {
            mDataList.add(data);
        }

        public void clearData() {
            mDataList.clear();
        }
    }
}

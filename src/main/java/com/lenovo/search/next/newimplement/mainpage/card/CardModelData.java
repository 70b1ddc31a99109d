/*
 * Holds one card's persisted settings and runtime links: its name, the id used for update lookups,
 * the local model version, its list position, its data version and expiry state, plus the built
 * view and the flow listener. Index changes are tracked with a flag that is set only when the
 * value actually changes.
 */
package com.lenovo.search.next.newimplement.mainpage.card;

public class CardModelData {
    /**
     * The flow skips cards with this index when building views, and a removed card is given it.
     */
    public static final int UNABLE_CARD_INDEX = -1;
    /**
     * When the flow starts, cards with this index are appended after the other shown cards.
     */
    public static final int SHOULD_AUTO_INSTALL_INDEX = -2;
    private final String mName;
    private final int mVid;
    private final String mLocalVersion;
    private int mIndex;
    private boolean mIsIndexChange;
    private String mDataVersion;
    private boolean mIsDataNeedUpdate;
    private CardView mCardView;
    private CardFlowChangeListener mCardFlowChangeListener;
    private boolean mIsEditable;

    public CardModelData(String name, int index, int vid, String localModelVersion,
                         String dataVersion, long dateExpireTime) {
        mName = name;
        mIndex = index;
        mVid = vid;
        mLocalVersion = localModelVersion;
        mDataVersion = dataVersion;
        // Decided once, from wall-clock milliseconds. For example, an expiry of 1000 read at time
        // 2000 gives true. The value is not recomputed here, only cleared by
        // setDataNeedUpdateToFalse.
        mIsDataNeedUpdate = System.currentTimeMillis() > dateExpireTime;
    }

    public CardFlowChangeListener getCardFlowChangeListener() {
        return mCardFlowChangeListener;
    }

    public void setCardFlowChangeListener(CardFlowChangeListener cardFlowChangeListener) {
        mCardFlowChangeListener = cardFlowChangeListener;
    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setCardView(CardView cardView) {
        mCardView = cardView;
    }

    public String getName() {
        return mName;
    }

    public int getVid() {
        return mVid;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        // Setting the same index again leaves the change flag alone, so only real moves are
        // marked.
        if (mIndex != index) {
            mIndex = index;
            mIsIndexChange = true;
        }
    }

    public boolean isDataNeedUpdate() {
        return mIsDataNeedUpdate;
    }

    public void setDataVersion(String dataVersion) {
        mDataVersion = dataVersion;
    }

    public String getDataVersion() {
        return mDataVersion;
    }

    public boolean isIndexChange() {
        return mIsIndexChange;
    }

    public void setIndexChangeToFalse() {
        mIsIndexChange = false;
    }

    public void setDataNeedUpdateToFalse() {
        mIsDataNeedUpdate = false;
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public void setEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }
}

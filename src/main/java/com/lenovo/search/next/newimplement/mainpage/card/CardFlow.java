package com.lenovo.search.next.newimplement.mainpage.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.search.next.newimplement.mainpage.card.data.CardSqlHelper;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Vertical list of card views kept in step with mModelList; its cards report remove, move-to-top
 * and data changes back through the listener interface.
 */
public class CardFlow extends LinearLayout implements CardFlowChangeListener{
    private LinkedList<CardModelData> mModelList;
    public int mL, mT, mR, mB;//last layout bounds recorded in onLayout
    public int mBottomOffset = -1; //toggles between -1 and 1 so the bottom passed to layout() differs each time

    public CardFlow(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initChild(context);
        // Must run after initChild, because the task reads mModelList in its constructor to pick
        // the cards whose data has expired.
        startCardDataTask();
    }

    private void startCardDataTask() {//update data of cards
        CardUpdateTask cardDataUpdateTask = new CardUpdateTask(getContext(), mModelList, this);
        cardDataUpdateTask.execute();//start async-task to get new data
    }

    /**
     * Cards at the unable index get no view. Auto-install cards are held back and appended after
     * all others. A card whose data fails to load stays in the list without a view.
     */
    private void initChild(Context context) {//init all cards
        mModelList = CardSqlHelper.getHelper(context).getCardModelDataListAndUpdate(context);//get all card-model to List
        ArrayList<CardModelData> autoInstallModels = new ArrayList<CardModelData>();//card which should auto install
        for (CardModelData cardModelData : mModelList) {
            if (cardModelData.getIndex() == CardModelData.SHOULD_AUTO_INSTALL_INDEX) {//auto install card
                CardView cardView = new CardView(context, cardModelData);//create card
                if (cardView.isInited()) {//card data loaded
                    cardModelData.setCardView(cardView);//add view to card-model-data
                    cardModelData.setCardFlowChangeListener(this);//add listener
                    autoInstallModels.add(cardModelData);//add finished card
                }
            } else if (cardModelData.getIndex() != CardModelData.UNABLE_CARD_INDEX) {//add other card
                CardView cardView = new CardView(context, cardModelData);
                if (cardView.isInited()) {
                    cardModelData.setCardView(cardView);
                    cardModelData.setCardFlowChangeListener(this);
                    addView(cardView);
                }
            }
        }
        addAutoInstallModels(autoInstallModels);//auto install modelList
    }

    private void addAutoInstallModels(ArrayList<CardModelData> autoInstallModels) {
        // Removed first so that addModelToList numbers each one after the last remaining card, not
        // after itself.
        for (CardModelData cardModelData : autoInstallModels) {//b4 add to list,remove before auto install cards
            mModelList.remove(cardModelData);
        }
        for (CardModelData cardModelData : autoInstallModels) {
            addModelToList(cardModelData);
            if (!cardModelData.isEditable()) {//judge if the card could be removed or move to top
                moveModelToTop(cardModelData);//if not,card should be move to top
            }
        }
        CardSqlHelper.getHelper(getContext()).updateModelIndex(mModelList);//persist the card indexes
    }

    /**
     * Places the card right after the last non-editable card with a view other than itself.
     * Editable cards and cards without a view with a lower index, not -1 or -2, shift down by one.
     * Example: a fixed card at list position 0 and a moved card at index 3 give the moved card
     * index 1, and editable cards at 1 and 2 become 2 and 3.
     */
    private void moveModelToTop(CardModelData moveCardModelData) {//put the card move to top
        int moveIndex = moveCardModelData.getIndex();
        // With no other fixed card, -1 + 1 puts the card at position 0 in both the list and the
        // layout.
        int lastFixedInList = -1;//-1 make sure following operations being effective
        int lastFixedInLayout = -1;//layout mean views builded from all cards data
        // The first shown card is about to lose first place, so its button is shown. The first
        // card in the list may have no view (its data failed to load, or it waits at -2).
        ((CardView) getChildAt(0)).mCardHeader.mCardToTopButton.setVisibility(View.VISIBLE);//show the move to top button of the current first card
        for (CardModelData cardModelData : mModelList) {
            if (cardModelData.isEditable() || cardModelData.getCardView() == null) {//a card without a view is never a fixed card
                int index = cardModelData.getIndex();//  UNABLE_CARD_INDEX = -1;  SHOULD_AUTO_INSTALL_INDEX = -2;
                if (index >= 0 && index < moveIndex) {//card before the moved card, need to set index+1; -1 and -2 stay
                    cardModelData.setIndex(index + 1);
                }
            } else {
                if (cardModelData != moveCardModelData) {//fixed card other than the moved one
                    lastFixedInList = mModelList.indexOf(cardModelData);//get the bottom position(index) of card to add
                    lastFixedInLayout = indexOfChild(cardModelData.getCardView());//get the bottom position(view) of card to add
                }
            }
        }
        moveCardModelData.setIndex(lastFixedInList + 1);//behind the bottom card
        mModelList.remove(moveCardModelData);//remove list data
        // LinkedList.add(index, e) throws when index > size, so a position past the end appends
        // instead.
        if (lastFixedInList + 1 > mModelList.size()) {//position past the end of the list
            mModelList.add(moveCardModelData);//add data to model list
        } else {
            mModelList.add(lastFixedInList + 1, moveCardModelData);//add data to specific position in list
        }
        removeView(moveCardModelData.getCardView());//first remove
        moveCardModelData.getCardView().mCardHeader.mCardToTopButton.setVisibility(View.GONE);
        addView(moveCardModelData.getCardView(), lastFixedInLayout + 1);//second add
        // The stored bottom differs by one from the current one, so the bounds count as changed
        // and the children are laid out again.
        layout(mL,mT,mR,mB);//update layout by use onLayout()
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);//set the view's layout(position)
        mL = l;
        mT = t;
        mR = r;
        // The stored bottom alternates between b-1 and b+1. Example: b=800 stores 799; the next
        // pass at 799 stores 800.
        mB = mBottomOffset+b;
        if (-1 == mBottomOffset) mBottomOffset = 1;
        else mBottomOffset = -1;
    }

    private void addModelToList(CardModelData cardModelData) {
        // One past the last card's index, or 0 for an empty list; this assumes the last element
        // holds the highest index.
        cardModelData.setIndex((mModelList.size() > 0 ? mModelList.peekLast().getIndex() : -1) + 1);//get the bottom position of card to add
        mModelList.add(cardModelData);//add it to model list
    }

    @Override
    public void onCardRemove(CardModelData removeCardModelData) {
        int removeIndex = removeCardModelData.getIndex();
        removeView(removeCardModelData.getCardView());//remove item in layout
        // Marked before the loop so the removed card is not shifted and its unable index is
        // persisted while it is still in the list.
        removeCardModelData.setIndex(CardModelData.UNABLE_CARD_INDEX);//unable-card of model list
        for (CardModelData cardModelData : mModelList) {//update all card position(index) because of a card been deleted
            int index = cardModelData.getIndex();
            if (index > removeIndex) {//only behind the removed card need update
                cardModelData.setIndex(index - 1);//update position(index) in model list
            }
        }
        // Must run before the removal below, otherwise the removed card's -1 index is never
        // written.
        CardSqlHelper.getHelper(getContext()).updateModelIndex(mModelList);//persist the new indexes
        mModelList.remove(removeCardModelData);//also remove in model list
    }

    @Override
    public void onCardMoveToTop(CardModelData moveCardModelData) {//move card in layout and model list
        moveModelToTop(moveCardModelData);
        CardSqlHelper.getHelper(getContext()).updateModelIndex(mModelList);//update sql
    }

    @Override
    public void onCardDataChanged(String modelName, String newVersion) {//update model's data
        // Every card with this name is updated; a card without a view only gets its version.
        for (CardModelData cardModelData : mModelList) {
            if (cardModelData.getName().equals(modelName)) {
                cardModelData.setDataNeedUpdateToFalse();
                cardModelData.setDataVersion(newVersion);
                if (cardModelData.getCardView() != null)
                    cardModelData.getCardView().updateData(cardModelData.getName(), cardModelData.getLocalVersion());
            }
        }
    }
}

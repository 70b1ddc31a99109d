/*
 * A popup shown from a card header's change button. It inflates the card menu and routes the
 * chosen item to the card model's flow listener as either a move to top or a removal.
 */
package com.lenovo.search.next.newimplement.mainpage.card;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lenovo.search.next.R;

class CardHeaderPopupMenu extends PopupMenu {
    private final CardModelData mCardModelData;

    public CardHeaderPopupMenu(final Context context, View anchor, final CardModelData cardModelData) {
        super(context, anchor);
        mCardModelData = cardModelData;
        getMenuInflater().inflate(R.menu.card_popup, getMenu());
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are told apart by comparing their titles with string resources, so the
                // menu titles must match those strings exactly. Any other item does nothing but is
                // still reported as handled.
                if (item.getTitle().equals(context.getResources().getString(R.string.move_to_top)))
                    mCardModelData.getCardFlowChangeListener().onCardMoveToTop(mCardModelData);
                else if (item.getTitle().equals(context.getResources().getString(R.string.remove)))
                    mCardModelData.getCardFlowChangeListener().onCardRemove(mCardModelData);
                return true;
            }
        });
    }
}

/*
 * Builds the header row of one card as a frame: a right-aligned change button that opens a popup
 * menu, a right-aligned move-to-top text button, and the head content made from the model JSON
 * inside a left container. Both buttons report back through the card model's
 * CardFlowChangeListener, so the owner has to attach that listener to the model before either
 * button is clicked. Building the head content sets the shared CardListener's header flag, which
 * CardView reads to decide whether to keep this header.
 */
package com.lenovo.search.next.newimplement.mainpage.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.card.model.ModelViewFactory;
import com.lenovo.search.next.newimplement.utils.DimenUtils;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
class CardHeader extends FrameLayout {
    /**
     * Shared with the card body; the header sets its header-ready flag once the head view exists.
     */
    private final CardListener mCardListener;
    /**
     * Public so the flow can show it when another card takes first place and hide it on the card
     * being moved up.
     */
    public TextView mCardToTopButton;//move to top button

    public CardHeader(Context context, JSONObject modelJson, CardListener cardListener,CardModelData cardModelData) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Has to be assigned before addHeadView, which flags this listener once the head view is
        // built.
        mCardListener = cardListener;
        //set item move and remove buttons
        if (cardModelData.isEditable()) //if editable,add the change button
            addCardChangeButton(context,cardModelData);//add change button with popup menu listener
        // Built for every card, including the first; addCardToTopButton only hides it when the
        // index is 0.
        addCardToTopButton(context,cardModelData,cardModelData.getIndex());//always perform add move to top button
        // The editable check above has already run, so this value only reaches the head container
        // below, which then gets a right margin. The flow's move-to-top logic also treats editable
        // cards as movable rather than fixed.
        cardModelData.setEditable(true);
        //get views from jsonObject
        addHeadView(context,modelJson,cardListener,cardModelData.isEditable());
    }

    private void addCardToTopButton(Context context,final CardModelData cardModelData,int index) {
        final TextView cardToTopButton = new TextView(context);
        FrameLayout.LayoutParams cardToTopButtonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cardToTopButtonParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;//set at right of card header
        // A raw pixel value, not read from a dimension resource, so the gap is not scaled by
        // screen density.
        cardToTopButtonParams.rightMargin = 30;
        cardToTopButton.setLayoutParams(cardToTopButtonParams);
        cardToTopButton.setText("置顶");
        // For index 0 the button starts hidden. The flow makes it visible again when another card
        // moves above this one.
        if (index == 0) {//first card needs no move to top button
            cardToTopButton.setVisibility(View.INVISIBLE);//do not set gone,use invisible for layout space.
        }
        SdkUtils.setViewBackGr(cardToTopButton,null);//no background
        cardToTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it only needs to be attached before
                // the click, even though the header is built first.
                cardModelData.getCardFlowChangeListener().onCardMoveToTop(cardModelData);
            }
        });
        addView(cardToTopButton);
        mCardToTopButton = cardToTopButton;
    }

    private void addCardChangeButton(Context context,final CardModelData cardModelData) {
        final Button cardChangeButton = new Button(context);
        // The same size is reused as the head container's right margin, so the content stops where
        // this square button begins.
        int changeButtonSize = DimenUtils.getPixelByDimen(R.dimen.card_change_button_size);
        FrameLayout.LayoutParams cardChangeButtonParams = new FrameLayout.LayoutParams(
                changeButtonSize, changeButtonSize);
        cardChangeButtonParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;//set at right of card header
        cardChangeButton.setLayoutParams(cardChangeButtonParams);
        SdkUtils.setViewBackGr(cardChangeButton,context.getResources().getDrawable(R.drawable.card_change_button));
        cardChangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the context in the card theme so the popup takes its styling from it. A
                // new menu is built on each click.
                Context popupContext = new ContextThemeWrapper(getContext(), R.style.CardTheme);
                CardHeaderPopupMenu popup = new CardHeaderPopupMenu(popupContext, cardChangeButton, cardModelData);
                popup.show();
            }
        });
        addView(cardChangeButton);
    }

    private void addHeadView(Context context,JSONObject modelJson, CardListener cardListener,boolean canEdit) {
        LinearLayout linearLayout = getLinearLayoutInLeft(context,canEdit);
        View headView = ModelViewFactory.getInstance().createViewByModelJson(
                context,cardListener,modelJson);
        // When the factory returns null, nothing is attached and the header flag stays false.
        // CardView then drops this header and the card never becomes inited.
        if(headView != null) {
            linearLayout.addView(headView);
            mCardListener.setIsHeaderModelInited();
            addView(linearLayout);
        }
    }

    private LinearLayout getLinearLayoutInLeft(Context context,boolean isEditable) {
        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Without this margin, the full-width container would run under the change button, which
        // is aligned to the same right edge.
        if (isEditable) layoutParams.setMargins(0, 0, DimenUtils.getPixelByDimen(R.dimen.card_change_button_size), 0);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }
}

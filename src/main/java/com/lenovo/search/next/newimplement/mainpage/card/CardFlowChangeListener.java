package com.lenovo.search.next.newimplement.mainpage.card;

interface CardFlowChangeListener {//pass changes of layout and model data to cardFlow
    void onCardRemove(CardModelData removeCardModelData);
    void onCardMoveToTop(CardModelData moveCardModelData);
    /**
     * modelVersion receives the new data version.
     */
    void onCardDataChanged(String modelName,String modelVersion);
}

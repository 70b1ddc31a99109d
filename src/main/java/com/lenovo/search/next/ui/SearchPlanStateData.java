/*
 * One entry of SearchPlanState's history: a state code with its query text, which may be null.
 */
package com.lenovo.search.next.ui;

public class SearchPlanStateData {
  public int mState;
  public String mText;
  
  public SearchPlanStateData(int state, String text) {
      this.mState = state;
      this.mText = text;
  }

public int getState() {
    return mState;
}

public String getText() {
    return mText;
}

public void setText(String text) {
    mText = text;
} 
}

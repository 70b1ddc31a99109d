/*
 * Indicator that follows a ViewFlow's scroll offsets and view switches once attached to it.
 */
package com.lenovo.search.next.opensouce.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

  void onScrolled(int h, int v, int oldh, int oldv);

  void setViewFlow(ViewFlow view);
}

/*
 * Callbacks a pull-to-refresh layout uses to ask whether refresh may start, and to start it.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}

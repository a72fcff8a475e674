/*
 * Receives a pull-to-refresh layout's UI stages (reset, prepare, begin, complete) and each pull
 * position change with its touch state.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}

package com.pribelio.ebag.parents.widget.DragTop;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {

    /**
     * 是否滚动到顶部
     */
    public static boolean isAdapterViewAttach(AbsListView adapterView) {
        // A null view counts as scrolled to the top, so dragging is never blocked by it.
        if (adapterView == null) {
            return true;
        }
        boolean isAttach = true;
        View subChild = adapterView.getChildAt(0);
        // An empty list counts as at the top. Otherwise the first item must be the first visible child,
        // and a negative top means it is partly scrolled out.
        if (adapterView.getChildCount() > 0) {
            if (adapterView.getFirstVisiblePosition() > 0 || subChild.getTop() < 0) {
                isAttach = false;
            }
        }

        return isAttach;
    }

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        if (scrollView == null) {
            return true;
        }
        boolean isAttach = true;
        // Any positive vertical scroll means the content is not at the top.
        if (scrollView.getScrollY() > 0) {
            isAttach = false;
        }
        return isAttach;
    }

    public static boolean isWebViewAttach(WebView webView) {
        if (webView == null) {
            return true;
        }
        boolean isAttach = true;
        if (webView.getScrollY() > 0) {
            isAttach = false;
        }
        return isAttach;
    }
}

/*
 * Shows the privacy-protection page in a WebView that is set up through WebSettingsUtil together
 * with its progress bar. The back key steps back through the page history before it closes the
 * screen.
 */
package com.pribelio.ebag.parents.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.WebSettingsUtil;

public class ProtocolActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        WebSettingsUtil.SetWebSeting(webView,progressBar,false);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        webView.loadUrl("http://www.school-portal.example/ebag-portal/privacyProtection.jsp");
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and consumes the key. With no history left it
        // finishes the activity and still passes the key on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

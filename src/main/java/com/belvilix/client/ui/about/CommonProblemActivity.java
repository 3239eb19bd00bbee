/*
 * Shows the common-problems web page given by the session user's question URL, in a WebView
 * created in code. Links open inside the same view through CommonProblemWebClient, and onDestroy
 * tears the view down.
 */
package com.belvilix.client.ui.about;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvilix.client.R;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.base.HoldSessionActivity;

public class CommonProblemActivity extends HoldSessionActivity {

    private CommonProblemWebClient webClient;

    private FrameLayout webViewLayout;

    private WebView webView;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    protected final void initData(Bundle bundle) {
        super.initData(bundle);
        webViewLayout = (FrameLayout) findViewById(R.id.problem_web_view_layout);
        // The WebView is built with the application context rather than the activity, and added to
        // the layout here instead of being declared in XML.
        webView = new WebView(getApplicationContext());
        webViewLayout.addView(webView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        webClient = new CommonProblemWebClient();
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the page to the screen width at first, and
        // built-in zoom lets the user enlarge it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(webClient);
        // Requires a logged-in user in the session; the URL comes from that user's data.
        webView.loadUrl(UserSession.getInstance().getUser().getQuestion_url());
    }

    @Override
    protected final int getTopBarId() {
        return R.id.problem_topbar;
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy, which WebView needs before it can
        // be destroyed cleanly.
        webViewLayout.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

}

/*
 * Keeps every link click inside the common-problems WebView instead of handing the URL to another
 * app.
 */
package com.belvilix.client.ui.about;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CommonProblemWebClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the load was handled, because loadUrl above already
        // started it.
        return true;
    }
}

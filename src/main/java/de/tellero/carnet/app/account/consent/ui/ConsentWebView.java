package de.tellero.carnet.app.account.consent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view that shows a consent (terms of use) text given as HTML.
 */
public class ConsentWebView extends WebView {

    public ConsentWebView(Context context) {
        super(context);
    }

    public ConsentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the HTML in UTF-8; relative links in it have no base.
     */
    public void loadConsentText(String html) {
        loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }
}

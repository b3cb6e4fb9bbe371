/*
 * A WebHelper that shows HTML text instead of fetching a page. init turns on JavaScript and
 * applies the stored text zoom. It then reuses WebHelper's page-status reporting and adds progress
 * reporting, without file uploads or downloads. setStatusListener must run before any load, since
 * every callback goes to that listener.
 */
package app.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.prefs.AppPrefs;

/**
 * Shows a post's HTML body in a WebView and reports the page's state to a StatusListener, as
 * WebHelper does for a web page.
 */
public class ContentView extends WebHelper {

    public ContentView(WebView webView, Activity activity) {
        super(webView, activity);
    }

    /**
     * The font size setting is a text zoom in percent (e.g. "100"), applied to the body text.
     */
    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // parseInt throws NumberFormatException if the stored size is not a whole number.
        settings.setTextZoom(Integer.parseInt(AppPrefs.getInstance(activity).getFontSize()));

        reportPageStatus();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                statusListener.onProgressChanged(newProgress);
            }
        });
    }

    public void loadHtml(String html) {
        // With a null base URL, relative links in the HTML have no site to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}

package app.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listener.StatusListener;
import app.prefs.AppPrefs;

/**
 * Shows a post's HTML body in a WebView and reports the page's state to a StatusListener.
 */
public class ContentView {

    private WebView webView;
    private Activity activity;
    private StatusListener statusListener;
    // set by a failed page, so the finish that the WebView still reports after it keeps the error shown
    private boolean pageFailed;

    public ContentView(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * The font size setting is a text zoom in percent (e.g. "100"), applied to the body text.
     */
    public void init() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(Integer.parseInt(AppPrefs.getInstance(activity).getFontSize()));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                statusListener.onUrlLoading(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageFailed = false;
                statusListener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!pageFailed) {
                    statusListener.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page counts; a missing image or script inside it does not.
                if (request.isForMainFrame()) {
                    pageFailed = true;
                    statusListener.onError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                statusListener.onProgressChanged(newProgress);
            }
        });
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void loadHtml(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}

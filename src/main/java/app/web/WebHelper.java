/*
 * Wires a WebView to a page-status listener and lets pages upload files and start downloads. Both
 * flows can need the storage permission. Each saves its request in fields and either continues at
 * once or asks the activity for the permission. The activity then calls continueFileChooser or
 * continueDownload, and later onFileChosen or onFileChooserCancelled with the chooser's result.
 * Only one pending upload and one pending download are kept, and a newer request replaces the
 * older one.
 */
package app.web;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import app.listener.StatusListener;
import app.ui.AppUtils;

import com.gradlebuilders.mnews.R;

/**
 * Runs a web page in a WebView: reports its state to a StatusListener, lets the page upload files
 * and hands its downloads to the DownloadManager. The activity answers the permission requests
 * (112 for a file choice, 113 for a download) and the chooser (554), then calls back here.
 */
public class WebHelper {

    public static final int REQUEST_FILE_PERMISSION = 112;
    public static final int REQUEST_DOWNLOAD_PERMISSION = 113;
    public static final int REQUEST_FILE_CHOOSER = 554;

    /**
     * Package-visible so ContentView can reach the view, the activity and the listener.
     */
    WebView webView;
    Activity activity;
    StatusListener statusListener;
    // set by a failed page, so the finish that the WebView still reports after it keeps the error shown
    private boolean pageFailed;

    // The page's upload waiting for a file, and the download waiting for the permission.
    private ValueCallback<Uri[]> filePathCallback;
    private String downloadUrl, downloadUserAgent, downloadDisposition, downloadMimeType;

    public WebHelper(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void initSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Installs the WebViewClient before any load, so status is reported from the first page
        // on.
        reportPageStatus();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                statusListener.onProgressChanged(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The callback is kept until the page gets its answer; returning true tells the
                // WebView that the app will deliver the result itself.
                filePathCallback = callback;
                if (hasStoragePermission()) {
                    continueFileChooser();
                } else {
                    // The request code tells the activity which step to resume when the permission
                    // answer comes back.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSION);
                }
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The details are stored because continueDownload may run later, after the
                // permission answer, and it reads only these fields.
                downloadUrl = url;
                downloadUserAgent = userAgent;
                downloadDisposition = contentDisposition;
                downloadMimeType = mimeType;
                if (hasStoragePermission()) {
                    continueDownload();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_DOWNLOAD_PERMISSION);
                }
            }
        });
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /** Reports the page's start, finish and failure to the status listener. */
    void reportPageStatus() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                statusListener.onUrlLoading(url);
                // Returning false lets the WebView load the link itself; the listener is only
                // informed.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load clears the previous failure, so each page starts out as not failed.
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
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Hands the chosen file to the page. The chooser's Uri is used; the file path only when the
     * result carries no Uri.
     */
    public void onFileChosen(Intent intent, String filePath) {
        // E.g. a result with a content Uri passes that Uri. A result with no Uri but with a path
        // gives a file Uri built from the path. With neither, the page receives null, which counts
        // as cancelled.
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null && filePath != null) {
            uri = Uri.fromFile(new File(filePath));
        }
        finishFileChooser(uri != null ? new Uri[]{uri} : null);
    }

    public void onFileChooserCancelled() {
        finishFileChooser(null);
    }

    public void continueFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_file)), REQUEST_FILE_CHOOSER);
    }

    public void continueDownload() {
        // guessFileName takes the name from the Content-Disposition header first, then from the
        // URL, and falls back to the MIME type for the extension.
        String fileName = URLUtil.guessFileName(downloadUrl, downloadDisposition, downloadMimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setMimeType(downloadMimeType);
        // The WebView's user agent is passed on, so the server sees the same client that started
        // the download.
        request.addRequestHeader("User-Agent", downloadUserAgent);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // The toast only confirms that the download was queued; completion is shown by the system
        // notification requested above.
        AppUtils.showToast(activity, activity.getString(R.string.downloading));
    }

    /**
     * From Android 10 on, neither the chooser nor the Downloads folder needs the storage
     * permission, and newer systems refuse to grant it, so it is only asked for below that.
     */
    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void finishFileChooser(Uri[] result) {
        // The null check makes a late or repeated result, e.g. a cancel after a file was already
        // handed over, do nothing. Clearing the field afterwards means the page's callback gets
        // exactly one answer.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }
}

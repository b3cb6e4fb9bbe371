package app.listener;

/**
 * Callbacks that report a page's finish, progress value, loaded URL, error and start.
 */
public interface StatusListener {
    void onPageFinished();

    void onProgressChanged(int progress);

    void onUrlLoading(String url);

    void onError();

    void onPageStarted();
}

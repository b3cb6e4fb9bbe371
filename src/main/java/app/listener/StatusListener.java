package app.listener;

/**
 * Callbacks that report a task's start, progress value, messages, finish and cancellation.
 */
public interface StatusListener {
    void onStart();

    void onProgress(int i);

    void onMessage(String str);

    void onFinish();

    void onCancel();
}

/*
 * Wraps one TextToSpeech engine, which starts initialising as soon as the object is built. Until
 * onInit reports success, speak only remembers the latest text. After that, speak goes straight to
 * speakInParts, which splits the text into chunks the engine accepts and queues them in order.
 * stop drops any remembered text and silences what is queued.
 */
package app.ui;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

/**
 * Reads text aloud with the platform TextToSpeech.
 */
public class SpeechReader {

    private TextToSpeech textToSpeech;
    private boolean ready = false;
    // Text asked for before the engine was ready; it is read once init succeeds.
    private String pendingText;

    public SpeechReader(Activity activity) {
        textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A failed init leaves ready false, so later text is only stored and not spoken.
                ready = status == TextToSpeech.SUCCESS;
                if (ready && pendingText != null) {
                    speakInParts(pendingText);
                    pendingText = null;
                }
            }
        });
    }

    /**
     * Queues the text. Text longer than one utterance allows is queued in parts.
     *
     * @param text Plain text to read.
     */
    public void speak(String text) {
        if (ready) {
            speakInParts(text);
        } else {
            // Only the last request is kept: two calls before init leave just the second text.
            pendingText = text;
        }
    }

    public void stop() {
        pendingText = null;
        textToSpeech.stop();
    }

    private void speakInParts(String text) {
        int max = TextToSpeech.getMaxSpeechInputLength();
        // With a limit of 4000, a 9000-character text becomes parts starting at 0, 4000 and 8000,
        // the last one 1000 long. An empty string queues nothing. QUEUE_ADD places the parts in
        // order after anything already queued.
        for (int start = 0; start < text.length(); start += max) {
            String part = text.substring(start, Math.min(text.length(), start + max));
            textToSpeech.speak(part, TextToSpeech.QUEUE_ADD, null, "part_" + start);
        }
    }
}

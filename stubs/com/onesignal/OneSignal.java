package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): only the init builder the app
 * uses. There is no OneSignal service here: init() keeps the settings and reaches nobody.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public void init() {
            // No OneSignal service to register with.
        }
    }
}

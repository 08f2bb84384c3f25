/*
 * Gives services two log helpers tagged with the runtime subclass's simple name; logd drops its
 * text unless this instance's DEBUG flag is true, while loge always logs.
 */
package com.norrelio.adapi.android;

import android.app.Service;
import android.util.Log;

/**
 * Base of the player's services: logging under the service's class name, debug lines only while
 * DEBUG is set.
 */
public abstract class AdapiService extends Service {

    protected boolean DEBUG = false;

    protected void logd(String text) {
        if (DEBUG) Log.d(getClass().getSimpleName(), text);
    }

    protected void loge(String text) {
        Log.e(getClass().getSimpleName(), text);
    }
}

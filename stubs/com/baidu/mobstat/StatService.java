/* Stand-in for Baidu's statistics service (com.baidu.mobstat): writes each event and page visit to the
   log instead of sending it. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }
}

/* Stand-in for the Baidu location SDK's client (com.baidu.location): no positioning service here, so a
   request while started hands the listeners the place given by the system properties
   baidu.location.latitude, baidu.location.longitude and baidu.location.address (0, 0 and "" unset). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
    private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        // Start alone delivers no fix and scanSpan is never read, unlike the SDK, which locates
        // after start and repeats every scanSpan milliseconds.
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Like the SDK, answers later on the main thread, and only while the client is started. */
    public void requestLocation() {
        // Returns nothing here, where the SDK's requestLocation returns a status code.
        if (started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.latitude", "0")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "0")),
                option.isNeedAddress ? System.getProperty("baidu.location.address", "") : null);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}

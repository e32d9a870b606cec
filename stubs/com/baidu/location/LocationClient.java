package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's LocationClient. There is no location device: the fix is
 * this machine's set position, system property "fht.location" = "lat,lng" (default
 * "39.915,116.404"), with the optional address "fht.location.address". start() and, once
 * started, requestLocation() each deliver one fix to the listeners on the main thread; a fix
 * still pending when the client stops is dropped.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    /**
     * The context is ignored because no location service is bound, whereas the SDK's client uses
     * the context to start its service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            deliver();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a new fix; does nothing before start(). */
    public void requestLocation() {
        // This method returns nothing, whereas the SDK's requestLocation returns an int status
        // code.
        if (started) {
            deliver();
        }
    }

    private void deliver() {
        String[] ll = System.getProperty("fht.location", "39.915,116.404").split(",");
        final BDLocation location = new BDLocation(Double.parseDouble(ll[0].trim()),
                Double.parseDouble(ll[1].trim()), System.getProperty("fht.location.address"));
        handler.post(() -> {
            if (started) {
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}

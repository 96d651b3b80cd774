package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Baidu's location client: start() reports, posted to the main thread, the last known
 * position Android's LocationManager holds (GPS first unless the option turns GPS off, then
 * network). Nothing is reported when none is known, or once stop() or unRegisterLocationListener
 * came first.
 */
public class LocationClient {

    private final Context context;
    private BDLocationListener listener;
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void stop() {
        started = false;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location last = null;
                try {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if (option == null || option.openGps) {
                        last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if (last == null) {
                        last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (last != null && listener != null && started) {
                    listener.onReceiveLocation(new BDLocation(last.getLatitude(), last.getLongitude()));
                }
            }
        });
    }
}

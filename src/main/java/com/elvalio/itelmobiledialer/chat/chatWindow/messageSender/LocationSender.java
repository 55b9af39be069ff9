package com.elvalio.itelmobiledialer.chat.chatWindow.messageSender;

import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import android.content.Context;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.Locale;

/**
 * Answers a location request: takes a fix and sends it as "location:{{lat,lng}}".
 */
public class LocationSender {
    public static String locationContent(double latitude, double longitude) {
        return Constants.LOCATION_PREFIX + String.format(Locale.ENGLISH, "%.6f,%.6f", latitude, longitude) + Constants.LS_SUFIX;
    }

    public static void sendCurrentLocation(Context service, String number) {
        new MyLocationProvider().getLocation(service, new MyLocationProvider.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                if (location == null) return;
                Intent intent = new Intent(Sender.DIALER_ACTION);
                intent.putExtra("outgoingmessage", MessageBag.newBuilder().number(number)
                        .messageData(locationContent(location.getLatitude(), location.getLongitude())).build());
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
            }
        });
    }
}

/*
 * Callback that hands a chosen map point back as a LatLng.
 */
package com.elvalio.itelmobiledialer.chat.eventMessage;

import com.google.android.gms.maps.model.LatLng;

public interface GoogleMapLocationSelectionResponseListener {
    void onLocationSelected(LatLng latLng);
}

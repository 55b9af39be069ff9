/*
 * Extends the text row to render an event JSON message: title, description, formatted time and an
 * optional location whose parenthesised coordinates drive an embedded map. The map loads
 * asynchronously from the constructor. The coordinates for the current binding are stored as the
 * MapView's tag, and setMapLocation is called both from onMapReady and at the end of bindView, so
 * the marker is placed whichever of the two happens last. Tapping the time opens the system
 * calendar insert screen prefilled with the event.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonEventMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

public class EventMessageViewHolder extends TextMessageViewHolder implements OnMapReadyCallback {
    private TextView eventTitle;
    private TextView eventDescription;
    private TextView time;
    private TextView location;
    private MapView mapView;
    private GoogleMap map;


    public EventMessageViewHolder(View itemView) {
        super(itemView);
        mapView = (MapView) itemView.findViewById(R.id.mapview);
        eventTitle = (TextView) itemView.findViewById(R.id.eventTitle);
        eventDescription = (TextView) itemView.findViewById(R.id.event_description);
        time = itemView.findViewById(R.id.event_time);
        location = itemView.findViewById(R.id.location);
        if (mapView != null) {
            // The MapView needs onCreate before getMapAsync; null is passed because there is no
            // saved state to restore.
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }


    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setMapLocation();


    }

    /**
     * Does nothing until the map is ready; it clears on every call so a recycled row drops the
     * previous marker, then returns with an empty map when the tag holds no coordinates, otherwise
     * it centres at zoom 13 and adds one marker.
     */
    private void setMapLocation() {
        if (map == null) {
            return;
        }

        map.clear();
        LatLng latLng = (LatLng) mapView.getTag();
        if (latLng == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        map.addMarker(markerOptions);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Mirrors the tag for the current binding; setMapLocation reads only the tag.
     */
    LatLng latLng;

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        try {
            // The content must parse to a JsonEventMessage for this row type; only JSONException
            // is caught below.
            JsonEventMessage jsonMessage = (JsonEventMessage) JsonMessageParser.parse(message.content);
            if (jsonMessage == null) {
                return;
            }

            // Reset on each bind so a recycled row cannot keep the previous event's coordinates
            // when this event has none or they fail to parse.
            mapView.setTag(null);
            latLng = null;

            if (TextUtils.isEmpty(jsonMessage.getLocation())) {
                location.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
            } else {
                location.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                String loc = jsonMessage.getLocation();

                // coordinates are enclosed in parentheses
                int st = loc.indexOf('(') + 1;
                int en = loc.indexOf(')');

                try {
                    loc = loc.substring(st, en);


                    String[] arr = loc.split(",");

                    // Parts beyond the second are ignored; with fewer than two, no tag is set and
                    // the map stays blank.
                    if (arr.length >= 2) {
                        double latitude = Double.parseDouble(arr[0].trim());
                        double longitude = Double.parseDouble(arr[1].trim());
                        latLng = new LatLng(latitude, longitude);

                        mapView.setTag(latLng);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            eventTitle.setText(jsonMessage.getTitle());

            eventDescription.setText(jsonMessage.getDescription());


            // Reinstalled on each bind so the click captures this message's values; getTime is
            // both the calendar begin time and the value formatted below.
            time.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, jsonMessage.getTime())
                        .putExtra(CalendarContract.Events.TITLE, jsonMessage.getTitle())
                        .putExtra(CalendarContract.Events.DESCRIPTION, jsonMessage.getDescription())
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, jsonMessage.getLocation());
                itemView.getContext().startActivity(intent);
            });


            // Fixed to English, giving full weekday and month names and a 24-hour clock whatever
            // the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm", Locale.ENGLISH);
            time.setText(simpleDateFormat.format(jsonMessage.getTime()));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSONException, so the map follows whatever tag the steps above
        // left.
        setMapLocation();
    }

}

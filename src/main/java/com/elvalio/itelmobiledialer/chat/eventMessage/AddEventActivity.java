/*
 * Collects an event's title, description, time and optional map location, then sends it as a JSON
 * text message through Sender and closes. The time comes from FutureMessageTimeDialogs and arrives
 * in onDateTimePicked. A location is picked in a GoogleMapFragment placed in the
 * locationSelectionMap container; onLocationSelected stores it, hides the picker and shows the
 * preview MapView. The preview map arrives asynchronously in onMapReady, so showSelectedLocation
 * is called from both callbacks and draws only once both map and latLng are set. Resume, pause and
 * destroy are passed on to the MapView.
 */
package com.elvalio.itelmobiledialer.chat.eventMessage;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments.GoogleMapFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.futureMessage.FutureMessageTimeDialogs;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.FutureMessageDateTimeListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonEventMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityAddEventBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class AddEventActivity extends BaseActivity implements FutureMessageDateTimeListener,
        GoogleMapLocationSelectionResponseListener,
        OnMapReadyCallback {

    ActivityAddEventBinding binding;
    GoogleMapFragment googleMapFragment;
    /**
     * Null until onMapReady delivers the preview map; every use checks for null first.
     */
    private GoogleMap map;
    SimpleDateFormat timeFormat;

    /**
     * The chosen event time; the fab sends it as epoch milliseconds through getTime().
     */
    Date eventTimeAndDate;
    /**
     * Null means no location; set by onLocationSelected and cleared by the remove button.
     */
    LatLng latLng;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_event);
        eventTimeAndDate=new Date();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.mapview.onResume();
    }

    @Override
    public void onPause() {
        // MapView does not follow the activity lifecycle by itself, so each callback is handed to
        // it: after super on resume, before super on pause and destroy.
        binding.mapview.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        binding.mapview.onDestroy();
        super.onDestroy();
    }

    public View initView(){
        // the MapView needs its lifecycle started manually before the map can be requested
        binding.mapview.onCreate(null);
        binding.mapview.getMapAsync(this);

        binding.eventTitle.setText("");
        binding.eventDescription.setText("");

        eventTimeAndDate=new Date();
        binding.ivClose.setOnClickListener(v -> finish());
        // Weekday and month are spelled out, the day has two digits, the year four, and the time
        // is in 24-hour form; Locale.ENGLISH keeps the names in English whatever the device
        // language.
        timeFormat=new SimpleDateFormat("EEEE MMMM dd, yyyy HH:mm", Locale.ENGLISH);
        binding.eventTime.setText(timeFormat.format(eventTimeAndDate));
        // This activity is passed in both arguments, so the picked value comes back through
        // onDateTimePicked.
        binding.eventTime.setOnClickListener(v -> FutureMessageTimeDialogs.showDateTimePicker(
                this,
                this
        ));


        // Start state: of the location controls only addLocation is visible, matching latLng being
        // null.
        binding.removeLocation.setVisibility(View.GONE);
        binding.editLocation.setVisibility(View.GONE);
        binding.mapview.setVisibility(View.GONE);

        // Resets latLng and the buttons to the start state, so a later fab press sends no
        // location.
        binding.removeLocation.setOnClickListener(v -> {
            latLng=null;
            binding.removeLocation.setVisibility(View.GONE);
            binding.addLocation.setVisibility(View.VISIBLE);
            binding.mapview.setVisibility(View.GONE);
            binding.editLocation.setVisibility(View.GONE);
        });

        binding.fab.setOnClickListener(v -> {
            try{
                // With no location picked the location field is an empty string, not null.
                String loc=latLng==null?"":latLng.toString();
                // If building the JSON throws JSONException, the trace is printed and the activity
                // stays open; finish runs only after sendTextMessage returns.
                JsonEventMessage jsonEventMessage=JsonEventMessage.newBuilder()
                        .setTitle(binding.eventTitle.getText().toString())
                        .setDescription(binding.eventDescription.getText().toString())
                        .setTime(eventTimeAndDate.getTime())
                        .setLocation(loc)
                        .build();
                String json=JsonMessageBuilder.getJsonEventMessage(jsonEventMessage);
                Sender.getAccess().sendTextMessage(json);
                finish();
            }catch(JSONException e){
                e.printStackTrace();
            }
        });

        binding.addLocation.setOnClickListener(v -> {
            // Clears the old preview marker so a new pick does not leave two markers;
            // showSelectedLocation adds markers without clearing.
            if(map != null) {
                map.clear();
            }
            // replace swaps out any earlier picker in the container; commit schedules the
            // transaction rather than running it at once.
            googleMapFragment = GoogleMapFragment.newInstance(this, false);
            getSupportFragmentManager().beginTransaction().replace(
                    binding.locationSelectionMap.getId(), googleMapFragment).commit();
        });
        binding.editLocation.setOnClickListener(v -> {
            if(map != null) {
                map.clear();
            }
            // Also hides the preview while the new picker is open; onLocationSelected shows it
            // again.
            binding.mapview.setVisibility(View.GONE);
            googleMapFragment = GoogleMapFragment.newInstance(this, false);
            getSupportFragmentManager().beginTransaction().replace(
                    binding.locationSelectionMap.getId(), googleMapFragment).commit();
        });
        return binding.getRoot();
    }

    @Override
    public void onDateTimePicked(Date formattedDateTime, boolean isSendingCurrentTimeStamp) {
        eventTimeAndDate=formattedDateTime;
        binding.eventTime.setText(timeFormat.format(eventTimeAndDate));
    }

    @Override
    public void onLocationSelected(LatLng latestLatLng) {
        // Hides the picker rather than removing it, then draws the marker and switches the buttons
        // to the picked state.
        this.latLng = latestLatLng;
        if (googleMapFragment == null) // a picker the system restored after recreating this screen
            googleMapFragment = (GoogleMapFragment) getSupportFragmentManager().findFragmentById(binding.locationSelectionMap.getId());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(googleMapFragment);
        fragmentTransaction.commit();
        showSelectedLocation();
        binding.removeLocation.setVisibility(View.VISIBLE);
        binding.mapview.setVisibility(View.VISIBLE);
        binding.addLocation.setVisibility(View.GONE);
        binding.editLocation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showSelectedLocation();
    }
    void showSelectedLocation() {
        if(map == null) {
            return;
        }
        if(latLng == null) {
            return;
        }
        // Zooms the camera to level 13 centred on the point, then adds one marker there.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        map.addMarker(new MarkerOptions().position(latLng));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

}

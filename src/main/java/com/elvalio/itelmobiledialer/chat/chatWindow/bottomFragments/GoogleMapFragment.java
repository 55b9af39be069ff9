package com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.chat.eventMessage.GoogleMapLocationSelectionResponseListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map to pick a point: a tap marks it and hands it to the listener.
 */
public class GoogleMapFragment extends Fragment {
    private static final String ARG_SHOW_MY_LOCATION = "showMyLocation";
    private GoogleMapLocationSelectionResponseListener listener;
    private boolean showMyLocation;
    private MapView mapView;

    /**
     * showMyLocation: centre on and show the device's position (needs location permission).
     */
    public static GoogleMapFragment newInstance(GoogleMapLocationSelectionResponseListener listener, boolean showMyLocation) {
        GoogleMapFragment f = new GoogleMapFragment();
        f.listener = listener;
        f.showMyLocation = showMyLocation;
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_MY_LOCATION, showMyLocation);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) showMyLocation = getArguments().getBoolean(ARG_SHOW_MY_LOCATION, showMyLocation);
        if (listener == null) listener = findHostListener();
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            try {
                if (showMyLocation) map.setMyLocationEnabled(true);
            } catch (SecurityException ignored) {
            }
            map.setOnMapClickListener(latLng -> {
                map.clear();
                map.addMarker(new MarkerOptions().position(latLng));
                if (listener != null) listener.onLocationSelected(latLng);
            });
        });
        return mapView;
    }

    @Nullable
    private GoogleMapLocationSelectionResponseListener findHostListener() {
        if (getParentFragment() instanceof GoogleMapLocationSelectionResponseListener) {
            return (GoogleMapLocationSelectionResponseListener) getParentFragment();
        }
        if (getActivity() instanceof GoogleMapLocationSelectionResponseListener) {
            return (GoogleMapLocationSelectionResponseListener) getActivity();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }
}

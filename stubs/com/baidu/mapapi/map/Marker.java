package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: a point on the map with an icon, shown by a view of
 * the MapView.
 */
public class Marker {
    private final LatLng position;
    final ImageView view;

    Marker(LatLng position, BitmapDescriptor icon, ImageView view) {
        this.position = position;
        this.view = view;
        setIcon(icon);
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageResource(icon.resourceId);
    }
}

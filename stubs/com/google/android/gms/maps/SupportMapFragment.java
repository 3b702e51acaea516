// Stand-in for Google Play services maps (a map renderer that can't be had here): a support-v4 fragment
// holding a map; from a layout's <fragment> tag or newInstance(options). getMap() gives the map once its
// view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMapOptions options;
    private GoogleMap map;

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
            if (options != null) {
                map.setMapType(options.mapType);
            }
        }
        map.view = new MapSurface(getActivity(), map);
        return map.view;
    }

    public GoogleMap getMap() {
        return getView() != null ? map : null;
    }
}

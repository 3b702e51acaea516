// Stand-in for Google Play services maps (a map renderer that can't be had here): a marker on the map,
// which its map keeps until remove() or GoogleMap.clear().
package com.google.android.gms.maps.model;

/**
 * Unlike the real Marker, this one has no setters: position, title, snippet and icon stay as first
 * given.
 */
public final class Marker {

    /** The stand-in's own link from a marker to the map holding it. */
    public interface Owner {
        void remove(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** Made by the stand-in's GoogleMap.addMarker only. */
    public Marker(String id, MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon() != null ? options.getIcon() : new BitmapDescriptor(0);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The stand-in's own hook for its map view: the image drawn for this marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.remove(this);
    }
}

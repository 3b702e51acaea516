// Stand-in for Google Play services maps (a map renderer that can't be had here): a camera move,
// applied by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {

    final UnaryOperator<CameraPosition> move;

    CameraUpdate(UnaryOperator<CameraPosition> move) {
        this.move = move;
    }
}

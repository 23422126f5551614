// Stand-in for Play services Maps (com.google.android.gms.maps), whose maps need the Play services
// app: a camera move, here to a target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}

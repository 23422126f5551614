// Stand-in for Play services Maps (com.google.android.gms.maps), whose maps need the Play services
// app: a camera move, here to a target and zoom.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() { }
}

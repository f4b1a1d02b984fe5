// Stand-in for Google Play services (maps model): BitmapDescriptor, a marker image. The stand-in
// map draws no markers, so the image is not kept.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

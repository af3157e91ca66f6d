// Stand-in for the m4b maps API's BitmapDescriptor (com.google.android.m4b.maps, not served): names the image of a marker.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

/** Either a drawable resource id or a bitmap; nothing is drawn. */
public final class BitmapDescriptor {

    private final int resourceId;

    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

/*
 * Holds one bar of the trip statistics graph: its date, value, paint, fade-out and pressed flags,
 * and the screen rectangle it covers once positioned.
 */
package de.tellero.carnet.app.tripstatistics.ui;

import android.graphics.Paint;

final class Bar {
    long date;
    boolean isFadeOut;
    Paint paint;
    boolean isPressed;

    // Screen coords
    float top;
    float bottom;
    float left;
    float right;

    // Graph data
    float value = 0;

    Bar(long date, float value, boolean isFadeOut, Paint paint) {
        this.value = value;
        this.date = date;
        this.paint = paint;
        this.isFadeOut = isFadeOut;
        isPressed = false;
    }

}

/*
 * Circle-framed icon view whose icon id and its circle and image sizes come from XML attributes;
 * CircleImageView_ applies them after inflating its layout.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.tellero.carnet.app.R;

public class CircleImageView extends LinearLayout {

    @SuppressWarnings({"unused"})
    ImageView ivIcon;

    @SuppressWarnings({"unused"})
    LinearLayout cirleLL;

    int iconResId;
    int circleSize = 60;
    int imageSize = 40;

    public CircleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        this.iconResId = a.getResourceId(0, -1);
        // getDimension returns pixels as a float and the cast drops the fraction, so 60.8 becomes
        // 60; an absent attribute yields 60 or 40.
        this.circleSize = (int) a.getDimension(1, 60);
        this.imageSize = (int) a.getDimension(2, 40);
        a.recycle();
    }
}

/*
 * Shows and hides geomodel markers on the map with short animations and swaps between their normal
 * and selected icons. addNewMarker places a marker, fades it in and drops it with a bounce from a
 * point above its target. removeMarker fades a marker out and removes it. selectMarker and
 * deselectMarker both go through startScaleAnimation, which redraws the icon at a changing scale
 * each frame. A static map from marker id to running scale animator lets a new scaling or a
 * removal first cancel the scaling still running on that marker.
 */
package de.tellero.carnet.app.main.splitview.map.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.util.HashMap;

public final class MarkerAnimations {

    /**
     * Holds at most one running scale animator per marker id, shared by all maps; entries leave
     * when the animation ends or is cancelled.
     */
    private static HashMap<String, Animator> runningSelectedAnimatorMap = new HashMap<String, Animator>();

    /**
     * This method add given geomodel to given map.
     *
     * @param context Android context.
     * @param map the map to add the marker to.
     * @param pMarker the geomodel whose marker is to be added.
     * @param selected shall the marker appear as an selected marker?
     */
    public static void addNewMarker(final Context context, final GoogleMap map, final GeoModel pMarker, final boolean selected) {

        // Returns without touching the map, so no marker is created or stored for a geomodel
        // without coordinates.
        if (pMarker == null || pMarker.getAddress().getLatLng() == null){
            L.w("Cannot add marker for invalid geomodel! " + pMarker);
            return;
        }

        if (map == null) {
            L.e("Cannot add marker before map initialization complete!");
            return;
        }

	    final Marker marker = map.addMarker(new MarkerOptions().position(pMarker.getAddress().getLatLng()).icon(selected ? pMarker.getMapMarkerSelectedIcon() : pMarker.getMapMarkerIcon()));
        // Last parking positions (z 100) are drawn over appointments (z 90), which are drawn over
        // markers left at the default; Google places instead get their anchor at 85% of icon
        // height.
        if (pMarker.getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION){
            marker.setZIndex(100f);
        } else if (pMarker.getType() == GeoModel.GeoModelType.APPOINTMENT){
            marker.setZIndex(90f);
        } else if (pMarker.getType() == GeoModel.GeoModelType.GOOGLE_PLACE){
            marker.setAnchor(0.5f, 0.85f);
        }
        pMarker.setMarker(marker);

        final LatLng originalPosition = marker.getPosition();
        final Projection mapProjection = map.getProjection();
        // convert destination y to 20dp upwards
        final Point position = mapProjection.toScreenLocation(originalPosition);
        final int destinationHeightInPixels = (int) LayoutUtils.convertDPToPixel(context, 20);
        // Screen y grows downwards, so a negative offset lifts the point; where 20dp comes out as
        // 40 pixels, a marker at screen (300, 500) starts from (300, 460).
        int top = -destinationHeightInPixels;
        position.offset(0, top);

        // Converting the lifted pixel point back gives the geographic start of the drop, so the
        // height stays 20dp on screen at any zoom level.
        final LatLng bounceInStartPosition = mapProjection.fromScreenLocation(position);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(marker, "alpha", 0, 1).setDuration(200);
        alphaAnimation.start();

        final Interpolator interpolator = new BounceInterpolator();
        final long startTime = SystemClock.uptimeMillis();
        // The Handler binds to the calling thread's looper, so this method must run on a thread
        // that has one.
        final Handler handler;
	    (handler = new Handler()).post(new Runnable() {

            @Override
            public final void run() {

                if (bounceInStartPosition == null) {
                    marker.setPosition(originalPosition);
                }

                // Progress comes from time since start, not from a frame count, so late frames
                // skip ahead instead of slowing the drop; at 300ms the interpolator gets 0.5.
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float durationInMs = 600;
                float t = interpolator.getInterpolation(elapsed/durationInMs);
                double lngEnd = originalPosition.longitude;
                double latEnd = originalPosition.latitude;
                // Linear blend of start and target: t = 0 keeps the marker at the lifted point, t
                // = 1 puts it on its target.
                double longitude = t * lngEnd + (1 - t) * bounceInStartPosition.longitude;
                double latitude = t * latEnd + (1 - t) * bounceInStartPosition.latitude;
                marker.setPosition(new LatLng(latitude, longitude));

                // Frames keep coming while the curve is below 1; after that the marker is set
                // exactly on its target so no rounding offset from the blend remains.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    marker.setPosition(originalPosition);
                }
            }
        });



    }

    /**
     * This method removes the given marker from its map. Therefore, it will use an animation to remove the geomodel from the map.
     *
     * @param marker The marker to be removed.
     */
    public static void removeMarker(final Marker marker) {

        if (marker == null) {
            L.d("Cannot remove marker which is null");
            return;
        }

        // Stops a select or deselect scaling first, so its frame updates do not keep setting icons
        // while the marker fades and is removed.
        cancelAnimationIfRunning(marker.getId());

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(marker, "alpha", 1, 0);
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    marker.remove();
                } catch (IllegalArgumentException ex) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        alphaAnimation.setDuration(200).start();

    }

    /**
     * This method should be called when the given marker should show up in its selected state.
     *
     * @param context Android context.
     * @param pMarker The marker to be used.
     */
    public static void selectMarker(Context context, GeoModel pMarker) {

        if (pMarker == null || pMarker.getMapMarker() == null) {
            L.e("Cannot set null marker to selected state");
            return;
        }

        L.d("select marker -> " + pMarker.getName());

        // While selected, favorite POIs and Google places use an anchor at 85% of icon height;
        // deselectMarker sets 75%.
        if (pMarker.getType() == GeoModel.GeoModelType.FAVORITE_POI || pMarker.getType() == GeoModel.GeoModelType.GOOGLE_PLACE) {
            pMarker.getMapMarker().setAnchor(0.5f, 0.85f);
        }

        // Selecting grows the selected icon from 70% to full size over 600ms with a bounce.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.7f, 1.0f).setDuration(600);
        startScaleAnimation(context, pMarker.getMapMarker(), pMarker.getMapMarkerSelectedIconResId(), scaleAnimator);

    }

    /**
     * Returns the marker to its normal icon, shrinking it from 130% to full size over 600ms with a
     * bounce.
     */
    public static void deselectMarker(Context context, GeoModel pMarker) {

        if (pMarker == null || pMarker.getMapMarker() == null) {
            L.e("Cannot set null marker to selected state");
            return;
        }

        L.d("deselect marker -> " + pMarker.getName());

        if (pMarker.getType() == GeoModel.GeoModelType.FAVORITE_POI || pMarker.getType() == GeoModel.GeoModelType.GOOGLE_PLACE) {
            pMarker.getMapMarker().setAnchor(0.5f, 0.75f);
        }

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.3f, 1.0f).setDuration(600);
        startScaleAnimation(context, pMarker.getMapMarker(), pMarker.getMapMarkerIconResId(), scaleAnimator);

    }

    private static void startScaleAnimation(Context context, final Marker marker, final int drawableResourceId, ValueAnimator animator) {

        // Cancelling before the put matters: cancel() also fires the old animator's end callback,
        // which removes this id's entry, and after the put it would drop the new animator.
        cancelAnimationIfRunning(marker.getId());

        // Decoded once per animation and reused by every frame.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResourceId);
        final Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleFactor = (float) animation.getAnimatedValue();
                // Sizes truncate to whole pixels: a 100×120 icon at scale 0.7 is drawn at 70×84.
                int width = (int) (source.right * scaleFactor);
                int height = (int) (source.bottom * scaleFactor);
                // Each frame allocates a new bitmap and draws the original stretched into it.
                Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                RectF target = new RectF();
                target.set(0, 0, width, height);
                Canvas canvas1 = new Canvas(scaledBitmap);
                canvas1.drawBitmap(bitmap, source, target, null);
                try {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
                } catch (IllegalArgumentException ex) {
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningSelectedAnimatorMap.remove(marker.getId());
            }
        });

        runningSelectedAnimatorMap.put(marker.getId(), animator);

        animator.start();
    }

    private static void cancelAnimationIfRunning(String markerId) {

        Animator runningAnimationOnSameMarker = runningSelectedAnimatorMap.get(markerId);
        if (runningAnimationOnSameMarker != null) {
            runningAnimationOnSameMarker.cancel();
            runningSelectedAnimatorMap.remove(markerId);
        }

    }

}

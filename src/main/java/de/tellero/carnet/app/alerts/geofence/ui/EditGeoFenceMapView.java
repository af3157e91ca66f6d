/*
 * Lets the user size a geofence on a Google map by panning, zooming, and dragging a corner icon
 * under a fixed circle or rectangle overlay. It then converts the overlay's on-screen extent into
 * meters through the map projection. Map camera listeners, the drag icon's touch listener and the
 * snap-back animation all refresh a size label, and a Handler hides that label two seconds after
 * the last change. Camera changes after the first zoom reading, shape swaps and drags set isDirty.
 * updateBoundary writes the camera target plus radius, or width and height, into a
 * GeofencingDefinition only once that flag is set. Overlay positions are in the padding
 * container's coordinates and are shifted by paddingTop before projection.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.alerts.geofence.events.GeofenceEvents;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.base.ui.MapView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditGeoFenceMapView extends MapView {
    /**
     * Added to y before fromScreenLocation and subtracted after toScreenLocation, because overlay
     * positions are in the padding container's coordinates while the projection works on the map's
     * screen coordinates. It is also the map's top padding set in onMainMapReady.
     */
    public final int paddingTop = (int) getResources().getDimension(R.dimen.map_padding_top_with_toolbar_and_searchview);
    private final int paddingBottom = (int) getResources().getDimension(R.dimen.edit_geo_fences_split_view_height);
    public final int zoomPadding = (int) getContext().getResources().getDimension(R.dimen.edit_geo_fences_drag_icon_size);

    /**
     * Shape whose overlay and label are in use; inside this class it is changed only through
     * setCurrentGeoFenceUI, which also toggles the overlay views.
     */
    public GeoFenceShape currentGeoFenceShape = GeoFenceShape.CIRCLE;
    /**
     * Stays -1 until the first camera move or idle callback stores a real zoom. onCameraChange
     * uses that sentinel to skip marking the fence dirty before then, and onCameraMove compares
     * against it so that it reacts only to zoom changes.
     */
    private float currentZoom = -1;
    /**
     * Created without a Looper argument, so the delayed hide runs on the looper of the thread that
     * constructed the view.
     */
    private Handler handler = new Handler();

    public View circleShape;

    public View rectangleShape;

    public ImageView rectangleDragIcon;

    ImageView markerForNewArea;

    LinearLayout rectangleSizeContainer;

    TextView tvDiameter, tvHeight, tvWidth;

    StringFormatter stringFormatter;

    UnitSpec unitSpec;

    /**
     * Hides the label of whichever shape is current when it runs, not when it was posted. Every
     * place that shows a label first removes this runnable and then reposts it, so the label stays
     * up for 2000 ms after the last update.
     */
    private Runnable hideDistanceLabel = new Runnable() {
        @Override
        public void run() {
            if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
                tvDiameter.setVisibility(GONE);
            } else {
                rectangleSizeContainer.setVisibility(GONE);
            }
        }
    };
    /**
     * Set by camera changes after the first zoom reading, by shape swaps and by drags; while it is
     * false, updateBoundary leaves the definition untouched.
     */
    private boolean isDirty;
    private boolean isOnExit;
    private final int labelBottomMargin;
    private final int labelEndMargin;

    public EditGeoFenceMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Margins are converted from 5 dp and 10 dp to pixels once, so they scale with screen
        // density.
        labelBottomMargin = (int) LayoutUtils.convertDPToPixel(context, 5);
        labelEndMargin = (int) LayoutUtils.convertDPToPixel(context, 10);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered only while attached, so shape swap events reach this view only while it is in
        // a window; onDetachedFromWindow undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // The pending hide is dropped first so it cannot touch the label views after the view has
        // left the window.
        handler.removeCallbacks(hideDistanceLabel);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMainMapReady() {
        UiSettings uiSettings = googleMap.getUiSettings();
        // Rotation, compass and tilt are turned off so the map stays flat and unrotated under the
        // fixed overlays, whose screen width and height are projected into meters.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        setLocationServiceEnabled(true);
        // This top padding must match paddingTop, because the projection helpers add that same
        // amount to overlay coordinates.
        setPaddingTopAndBottom(paddingTop, paddingBottom);
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                // Only a changed zoom value refreshes the label, so pure panning leaves it alone.
                if (cameraPosition.zoom != currentZoom) {
                    currentZoom = cameraPosition.zoom;

                    handler.removeCallbacks(hideDistanceLabel);
                    if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
                        double radiusMeters = getCircleGeoRadius(googleMap.getCameraPosition().target);
                        // The radius is doubled and divided by 1000 to pass the diameter in
                        // kilometers; for example, a 250 m radius gives 0.5. The two returned
                        // strings fill the label's format arguments.
                        final Pair<String, String> distance = unitSpec.distanceWithUnitFor(radiusMeters * 2 / 1000);
                        tvDiameter.setText(stringFormatter.getString(R.string.GEO_Label_Diameter, distance.first, distance.second));
                        tvDiameter.setVisibility(VISIBLE);
                    } else {
                        Pair<Long, Long> r = getRectangleGeoSize();
                        final Pair<String, String> widthData = unitSpec.distanceWithUnitFor(r.first / (double) 1000);
                        final Pair<String, String> heightData = unitSpec.distanceWithUnitFor(r.second / (double) 1000);
                        tvWidth.setText(stringFormatter.getString(R.string.GEO_Label_Width, widthData.first, widthData.second));
                        tvHeight.setText(stringFormatter.getString(R.string.GEO_Label_Heigth, heightData.first, heightData.second));
                        // Measured here so that the width used on the next line reflects the new
                        // text.
                        rectangleSizeContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Right-aligns the label along the rectangle's top edge: rectangle right
                        // edge, minus half the drag icon, minus the label width and
                        // labelEndMargin. For example, x 100, width 500, icon 80, label 200 and
                        // margin 30 give 100 + 500 - 40 - 200 - 30 = 330.
                        rectangleSizeContainer.setX(rectangleShape.getX() + rectangleShape.getWidth() - rectangleDragIcon.getWidth() / 2f - rectangleSizeContainer.getMeasuredWidth() - labelEndMargin);
                        rectangleSizeContainer.setY(rectangleShape.getY() - labelBottomMargin);
                        rectangleSizeContainer.setVisibility(VISIBLE);
                    }

                    // Reposted after each refresh so the label hides 2000 ms after the last zoom
                    // change.
                    handler.postDelayed(hideDistanceLabel, 2_000);
                }
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                // Stores the settled zoom so the next move compares against the final value.
                currentZoom = cameraPosition.zoom;
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        // Camera changes before currentZoom has left -1 do not mark the fence dirty.
        if (currentZoom != -1) {
            isDirty = true;
        }
        // The drag limits depend on the container size and the projection, so they are recomputed
        // after every camera change.
        updateDraggableArea();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GeofenceEvents.SwapGeofenceShapeEvent event) {
        // A swap counts as a change. The pending hide and both labels are cleared first, so no
        // label of the old shape stays visible.
        isDirty = true;
        handler.removeCallbacks(hideDistanceLabel);
        tvDiameter.setVisibility(GONE);
        rectangleSizeContainer.setVisibility(GONE);
        if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
            setCurrentGeoFenceUI(GeoFenceShape.RECTANGLE);
        } else {
            setCurrentGeoFenceUI(GeoFenceShape.CIRCLE);
        }
    }

    /**
     * Writes to the definition only when isDirty is set; otherwise the definition keeps its
     * values. Both shapes use the current camera target as the center.
     */
    public void updateBoundary(GeofencingDefinition selectedGeofenceDefinition) {
        if (isDirty) {
            if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
                setGeofenceBoundaryForCircle(selectedGeofenceDefinition);
            } else {
                setGeofenceBoundaryForRectangle(selectedGeofenceDefinition);
            }
        }
    }

    /**
     * Shows the drag icon only with the rectangle, then recomputes the drag limits, which does
     * nothing for the circle.
     */
    private void setCurrentGeoFenceUI(GeoFenceShape shape) {
        currentGeoFenceShape = shape;
        switch (currentGeoFenceShape) {
            case CIRCLE:
                circleShape.setVisibility(VISIBLE);
                rectangleDragIcon.setVisibility(GONE);
                rectangleShape.setVisibility(GONE);
                break;
            case RECTANGLE:
                circleShape.setVisibility(GONE);
                rectangleDragIcon.setVisibility(VISIBLE);
                rectangleShape.setVisibility(VISIBLE);
                break;
        }
        updateDraggableArea();
    }

    /**
     * For the rectangle only: enlarges the icon image and computes the range its top-left may take
     * inside the padding container. If the icon is outside that range, it animates the icon back.
     * Finally it installs a touch listener that drags the icon within the same range and resizes
     * the rectangle.
     */
    public void updateDraggableArea() {
        if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
            return;
        }
        Matrix matrix = new Matrix();
        int drawableWidth = rectangleDragIcon.getDrawable().getIntrinsicWidth();
        int drawableHeight = rectangleDragIcon.getDrawable().getIntrinsicHeight();
        int imageViewWidth = rectangleDragIcon.getMeasuredWidth();
        int imageViewHeight = rectangleDragIcon.getMeasuredHeight();
        float scaleXY = 1.2f;
        // The translation centers the drawable in the image view, and postScale then enlarges it
        // 1.2 times about the view center. For example, a 40 px drawable in a 60 px view is
        // shifted 10 px and drawn 48 px wide.
        matrix.setTranslate(Math.round(0.5f * (imageViewWidth - drawableWidth)), Math.round(0.5f * (imageViewHeight - drawableHeight)));
        matrix.postScale(scaleXY, scaleXY, imageViewWidth / 2f, imageViewHeight / 2f);
        rectangleDragIcon.setImageMatrix(matrix);
        // Coordinates already corrected for the padding container
        final Point topRightForDraggableRectangle = new Point(mapPaddingContainer.getWidth() - rectangleDragIcon.getWidth(), 0);
        // The lower-left limit is the container center, raised by one icon height. With a 1000×800
        // container and a 100×100 icon, x ranges from 500 to 900 and y from 0 to 300.
        Point bottomLeftForDraggableRectangle = new Point(mapPaddingContainer.getWidth() / 2, mapPaddingContainer.getHeight() / 2 - rectangleDragIcon.getHeight());
        // This refers to the same Point object, so the corrections below also change the limits
        // used by the touch listener and getNewPointForDragIcon.
        final Point finalBottomLeft = bottomLeftForDraggableRectangle;

        if (topRightForDraggableRectangle.y < 0) {
            topRightForDraggableRectangle.y = 0;
        }

        // When the narrowest rectangle fails isMinimumRectangleValid, the lower-left limit is
        // recomputed. It becomes the screen position of a corner built by two
        // MapUtils.computeOffset calls from the map center, shifted by half an icon so that the
        // icon's center sits on it.
        if (!isMinimumRectangleValid(bottomLeftForDraggableRectangle)) {
            LatLng mapCenter = googleMap.getCameraPosition().target;
            LatLng minimumSouthWest = MapUtils.computeOffset(mapCenter, 0.05, 90);
            LatLng minimumNorthEast = MapUtils.computeOffset(minimumSouthWest, 0.05, 0);
            Point bottomLeftCorrected = getPointCorrectedWithLatLng(minimumNorthEast);
            bottomLeftCorrected.x -= rectangleDragIcon.getWidth() / 2;
            bottomLeftCorrected.y -= rectangleDragIcon.getHeight() / 2;
            // The limit is only moved right or up. The last two checks keep it from passing the
            // top-right limit.
            if (bottomLeftCorrected.x > bottomLeftForDraggableRectangle.x) {
                bottomLeftForDraggableRectangle.x = bottomLeftCorrected.x;
            }
            if (bottomLeftCorrected.y < bottomLeftForDraggableRectangle.y) {
                bottomLeftForDraggableRectangle.y = bottomLeftCorrected.y;
            }
            if (bottomLeftForDraggableRectangle.x > topRightForDraggableRectangle.x) {
                bottomLeftForDraggableRectangle.x = topRightForDraggableRectangle.x;
            }
            if (bottomLeftForDraggableRectangle.y < topRightForDraggableRectangle.y) {
                bottomLeftForDraggableRectangle.y = topRightForDraggableRectangle.y;
            }
        }
        // An icon left outside the range, for example after a zoom, is animated to the nearest
        // allowed position.
        if (!isRectangleDragIconWithinDragArea(bottomLeftForDraggableRectangle, topRightForDraggableRectangle)) {
            Point newPointForDragIcon = getNewPointForDragIcon(finalBottomLeft, topRightForDraggableRectangle);
            animateDragIconToMinimumPosition(newPointForDragIcon);
        }

        rectangleDragIcon.setOnTouchListener(null);
        // Each call installs a new listener that captures the limits just computed, replacing the
        // earlier one.
        rectangleDragIcon.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isDirty = true;
                        // The new top-left puts the icon's center under the finger. Event
                        // coordinates are relative to the icon, so the icon's own position is
                        // added and half its size subtracted.
                        int eventX = (int) (v.getX() + event.getX() - v.getWidth() / 2.0);
                        int eventY = (int) (v.getY() + event.getY() - v.getHeight() / 2.0);
                        Point eventPoint = new Point(eventX, eventY);
                        // The point is clamped into the x range and then the y range, so the icon
                        // never leaves the limits.
                        if (eventPoint.x < finalBottomLeft.x || eventPoint.x > topRightForDraggableRectangle.x) {
                            if (eventPoint.x < finalBottomLeft.x) {
                                eventPoint.x = finalBottomLeft.x;
                            } else {
                                eventPoint.x = topRightForDraggableRectangle.x;
                            }
                        }

                        if (eventPoint.y < topRightForDraggableRectangle.y || eventPoint.y > finalBottomLeft.y) {
                            if (eventPoint.y < topRightForDraggableRectangle.y) {
                                eventPoint.y = topRightForDraggableRectangle.y;
                            } else {
                                eventPoint.y = finalBottomLeft.y;
                            }
                        }

                        v.setX(eventPoint.x);
                        v.setY(eventPoint.y);
                        // Resizing from the clamped point keeps the rectangle's corner tied to the
                        // icon.
                        setRectangleGeoFenceSizeFromPoint(eventPoint);

                        handler.removeCallbacks(hideDistanceLabel);
                        // Same label refresh as in onCameraMove, now based on the new rectangle
                        // size.
                        if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
                            double radiusMeters = getCircleGeoRadius(googleMap.getCameraPosition().target);
                            final Pair<String, String> distance = unitSpec.distanceWithUnitFor(radiusMeters * 2 / 1000);
                            tvDiameter.setText(stringFormatter.getString(R.string.GEO_Label_Diameter, distance.first, distance.second));
                            tvDiameter.setVisibility(VISIBLE);
                        } else {
                            Pair<Long, Long> r = getRectangleGeoSize();
                            final Pair<String, String> widthData = unitSpec.distanceWithUnitFor(r.first / (double) 1000);
                            final Pair<String, String> heightData = unitSpec.distanceWithUnitFor(r.second / (double) 1000);
                            tvWidth.setText(stringFormatter.getString(R.string.GEO_Label_Width, widthData.first, widthData.second));
                            tvHeight.setText(stringFormatter.getString(R.string.GEO_Label_Heigth, heightData.first, heightData.second));
                            rectangleSizeContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rectangleSizeContainer.setX(rectangleShape.getX() + rectangleShape.getWidth() - rectangleDragIcon.getWidth() / 2f - rectangleSizeContainer.getMeasuredWidth() - labelEndMargin);
                            rectangleSizeContainer.setY(rectangleShape.getY() - labelBottomMargin);
                            rectangleSizeContainer.setVisibility(VISIBLE);
                        }

                        handler.postDelayed(hideDistanceLabel, 2_000);
                        break;

                    default:
                        // Other actions are only logged; returning false leaves every event
                        // unconsumed.
                        L.i("Action not defined in EditGeoFenceMapView");
                }
                return false;
            }
        });
    }

    /**
     * Takes the icon's center at the lower-left limit, which sits half an icon right of the
     * container's mid-x, where the narrowest rectangle is one icon wide. It projects that center,
     * shifted by paddingTop, and the point at the container's mid-x. It reports whether their
     * distance exceeds 50 meters.
     */
    private boolean isMinimumRectangleValid(Point bottomLeftForDraggableRectangle) {
        Point currentBottomLeftPointForRectangle = new Point(bottomLeftForDraggableRectangle.x + rectangleDragIcon.getWidth() / 2, bottomLeftForDraggableRectangle.y + rectangleDragIcon.getHeight() / 2);
        LatLng currentBottomLeftForRectangleLatLng = getLatLngCorrectedWithPoint(currentBottomLeftPointForRectangle);
        LatLng horizontalRectangleWidthLatLng = googleMap.getProjection().fromScreenLocation(new Point(mapPaddingContainer.getWidth() / 2, currentBottomLeftPointForRectangle.y));
        double horizontalDistanceMeters = MapUtils.getDistanceBetweenTwoPointsInMeter(currentBottomLeftForRectangleLatLng, horizontalRectangleWidthLatLng);
        return horizontalDistanceMeters > 50;
    }

    /**
     * Each coordinate of the icon's current position moves to its nearer limit only if it lies
     * outside its range.
     */
    private Point getNewPointForDragIcon(Point bottomLeftForDraggableRectangle, Point topRightForDraggableRectangle) {
        Point newPointDragIcon = new Point();
        newPointDragIcon.x = getCloserCorrectionIfNeeded((int) rectangleDragIcon.getX(), bottomLeftForDraggableRectangle.x, topRightForDraggableRectangle.x);
        newPointDragIcon.y = getCloserCorrectionIfNeeded((int) rectangleDragIcon.getY(), topRightForDraggableRectangle.y, bottomLeftForDraggableRectangle.y);
        return newPointDragIcon;
    }

    /**
     * Returns the value if it is within [min, max], otherwise the nearer bound, with ties going to
     * max. For example, 950 with 500..900 gives 900, and 450 gives 500.
     */
    private static int getCloserCorrectionIfNeeded(int currentValue, int minValue, int maxValue) {
        boolean isValueWithinLimits = minValue <= currentValue && currentValue <= maxValue;
        if (isValueWithinLimits) {
            return currentValue;
        } else if (Math.abs(currentValue - minValue) < Math.abs(currentValue - maxValue)) {
            return minValue;
        } else {
            return maxValue;
        }
    }

    /**
     * Converts a map position to padding-container coordinates by removing paddingTop from the
     * screen y.
     */
    private Point getPointCorrectedWithLatLng(LatLng minimumNorthEast) {
        Point pointCorrected = googleMap.getProjection().toScreenLocation(minimumNorthEast);
        pointCorrected.y -= this.paddingTop;
        return pointCorrected;
    }

    /**
     * Inverse of getPointCorrectedWithLatLng. It adds paddingTop to the caller's Point in place,
     * so the Point passed in is changed.
     */
    private LatLng getLatLngCorrectedWithPoint(Point eventPoint) {
        eventPoint.y += this.paddingTop;
        return googleMap.getProjection().fromScreenLocation(eventPoint);
    }

    /**
     * An inclusive test against both limits. Top-right y is the upper bound and lower-left y the
     * lower bound, because screen y grows downward.
     */
    private boolean isRectangleDragIconWithinDragArea(Point bottomLeftForDraggableRectangle, Point topRightForDraggableRectangle) {
        float eventIconX = rectangleDragIcon.getX();
        float eventIcony = rectangleDragIcon.getY();
        return eventIconX >= bottomLeftForDraggableRectangle.x && eventIconX <= topRightForDraggableRectangle.x && eventIcony >= topRightForDraggableRectangle.y
                && eventIcony <= bottomLeftForDraggableRectangle.y;
    }

    /**
     * Slides the icon to the given top-left and keeps the rectangle and size label in step. On
     * KitKat and later every frame resizes them; on older versions only the end action does, so
     * there the rectangle changes size only when the animation finishes.
     */
    private void animateDragIconToMinimumPosition(final Point minimumTopRightForDraggableRectangle) {
        ViewPropertyAnimator propertyAnimator = rectangleDragIcon.animate();
        propertyAnimator.x(minimumTopRightForDraggableRectangle.x);
        propertyAnimator.y(minimumTopRightForDraggableRectangle.y);
        if (AndroidUtils.isMinimumAndroidVersion(Build.VERSION_CODES.KITKAT)) {
            propertyAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The icon position is read on each frame as the animation moves it.
                    setRectangleGeoFenceSizeFromPoint(new Point((int) rectangleDragIcon.getX(), (int) rectangleDragIcon.getY()));

                    if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
                        double radiusMeters = getCircleGeoRadius(googleMap.getCameraPosition().target);
                        final Pair<String, String> distance = unitSpec.distanceWithUnitFor(radiusMeters * 2 / 1000);
                        tvDiameter.setText(stringFormatter.getString(R.string.GEO_Label_Diameter, distance.first, distance.second));
                        tvDiameter.setVisibility(VISIBLE);
                    } else {
                        Pair<Long, Long> r = getRectangleGeoSize();
                        final Pair<String, String> widthData = unitSpec.distanceWithUnitFor(r.first / (double) 1000);
                        final Pair<String, String> heightData = unitSpec.distanceWithUnitFor(r.second / (double) 1000);
                        tvWidth.setText(stringFormatter.getString(R.string.GEO_Label_Width, widthData.first, widthData.second));
                        tvHeight.setText(stringFormatter.getString(R.string.GEO_Label_Heigth, heightData.first, heightData.second));
                        rectangleSizeContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rectangleSizeContainer.setX(rectangleShape.getX() + rectangleShape.getWidth() - rectangleDragIcon.getWidth() / 2f - rectangleSizeContainer.getMeasuredWidth() - labelEndMargin);
                        rectangleSizeContainer.setY(rectangleShape.getY() - labelBottomMargin);
                        rectangleSizeContainer.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            propertyAnimator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    setRectangleGeoFenceSizeFromPoint(new Point((int) rectangleDragIcon.getX(), (int) rectangleDragIcon.getY()));

                    if (currentGeoFenceShape == GeoFenceShape.CIRCLE) {
                        double radiusMeters = getCircleGeoRadius(googleMap.getCameraPosition().target);
                        final Pair<String, String> distance = unitSpec.distanceWithUnitFor(radiusMeters * 2 / 1000);
                        tvDiameter.setText(stringFormatter.getString(R.string.GEO_Label_Diameter, distance.first, distance.second));
                        tvDiameter.setVisibility(VISIBLE);
                    } else {
                        Pair<Long, Long> r = getRectangleGeoSize();
                        final Pair<String, String> widthData = unitSpec.distanceWithUnitFor(r.first / (double) 1000);
                        final Pair<String, String> heightData = unitSpec.distanceWithUnitFor(r.second / (double) 1000);
                        tvWidth.setText(stringFormatter.getString(R.string.GEO_Label_Width, widthData.first, widthData.second));
                        tvHeight.setText(stringFormatter.getString(R.string.GEO_Label_Heigth, heightData.first, heightData.second));
                        rectangleSizeContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rectangleSizeContainer.setX(rectangleShape.getX() + rectangleShape.getWidth() - rectangleDragIcon.getWidth() / 2f - rectangleSizeContainer.getMeasuredWidth() - labelEndMargin);
                        rectangleSizeContainer.setY(rectangleShape.getY() - labelBottomMargin);
                        rectangleSizeContainer.setVisibility(VISIBLE);
                    }
                }
            });
        }
        propertyAnimator.start();
    }

    /**
     * Clamps negative coordinates to zero by changing the given Point in place.
     */
    public static void correctNegativeCoordinates(Point eventPoint) {
        if (eventPoint.x < 0) {
            eventPoint.x = 0;
        }
        if (eventPoint.y < 0) {
            eventPoint.y = 0;
        }
    }

    /**
     * Fits the bounds with the given padding first, which also sets the zoom. For a circle it then
     * moves the camera to the circle center at that same zoom.
     */
    public void moveMapCamera(LatLngBounds bounds, int padding, boolean moveToCircleCenter, LatLng circleCenter) {
        // Move to viewpoint of current geofence
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        googleMap.moveCamera(update);

        // Correction with circle center
        if (moveToCircleCenter) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(circleCenter));
        }
    }

    /**
     * Sizes the rectangle so that the icon's top-left marks its corner. Height is twice the
     * distance from the container's vertical center to the point, less one icon height; width is
     * twice the distance from the horizontal center, plus one icon width. For example, container
     * 1000×800, icon 100×100 and point (700, 200) give height (400-200)*2-100 = 300 and width
     * (700-500)*2+100 = 500.
     */
    protected void setRectangleGeoFenceSizeFromPoint(Point eventPoint) {
        int height = (mapPaddingContainer.getHeight() / 2 - eventPoint.y) * 2 - rectangleDragIcon.getHeight();
        rectangleShape.getLayoutParams().height = height;
        int width = (eventPoint.x - mapPaddingContainer.getWidth() / 2) * 2 + rectangleDragIcon.getWidth();
        rectangleShape.getLayoutParams().width = width;
        rectangleShape.requestLayout();
    }

    /**
     * Stores the camera target as the center, together with the measured width and height.
     */
    private void setGeofenceBoundaryForRectangle(GeofencingDefinition geofenceDefinition) {
        Pair<Long, Long> geoSize = getRectangleGeoSize();
        geofenceDefinition.setRectangleBoundary(googleMap.getCameraPosition().target, geoSize.first, geoSize.second);
    }

    /**
     * Projects the midpoints of the rectangle's four edges, shifted by paddingTop, to map
     * positions. It then measures the left-to-right and top-to-bottom distances.
     */
    private Pair<Long, Long> getRectangleGeoSize() {
        // View positions: width and height
        int rectangleShapeY = (int) rectangleShape.getY() + rectangleShape.getHeight() / 2;
        int rectangleShapeX = (int) rectangleShape.getX() + rectangleShape.getWidth() / 2;
        Point leftPoint = new Point(rectangleShape.getLeft(), rectangleShapeY);
        leftPoint.y += this.paddingTop;
        Point rightPoint = new Point(rectangleShape.getRight(), rectangleShapeY);
        rightPoint.y += this.paddingTop;

        Point topPoint = new Point(rectangleShapeX, rectangleShape.getTop());
        topPoint.y += this.paddingTop;
        Point bottomPoint = new Point(rectangleShapeX, rectangleShape.getBottom());
        bottomPoint.y += this.paddingTop;

        // Distances in Meter
        Projection projection = googleMap.getProjection();
        LatLng leftHorizontalPoint = projection.fromScreenLocation(rightPoint);
        LatLng rightHorizontalPoint = projection.fromScreenLocation(leftPoint);
        LatLng upperVerticalPoint = projection.fromScreenLocation(topPoint);
        LatLng bottomVerticalPoint = projection.fromScreenLocation(bottomPoint);
        // Distances are truncated to whole meters.
        long width = (long) MapUtils.getDistanceBetweenTwoPointsInMeter(rightHorizontalPoint, leftHorizontalPoint);
        long height = (long) MapUtils.getDistanceBetweenTwoPointsInMeter(upperVerticalPoint, bottomVerticalPoint);

        // The 100 meter floor applies to each side independently, so a very flat rectangle still
        // reports at least 100 by 100.
        if (width < 100) width = 100;
        if (height < 100) height = 100;
        return new Pair<>(width, height);
    }

    private void setGeofenceBoundaryForCircle(GeofencingDefinition geofenceDefinition) {
        // The radius is truncated to whole meters when stored; the center is the camera target.
        double radiusMeters = getCircleGeoRadius(googleMap.getCameraPosition().target);
        geofenceDefinition.setCircleBoundary(googleMap.getCameraPosition().target, (long) radiusMeters);
    }

    /**
     * Measures from the circle overlay's left edge, at its vertical middle and shifted by
     * paddingTop, to the given center, and never returns less than 50 meters.
     */
    private double getCircleGeoRadius(LatLng center) {
        Point outPoint = new Point(circleShape.getLeft(), (int) circleShape.getY() + circleShape.getHeight() / 2);
        outPoint.y += this.paddingTop;
        double radiusMeters = MapUtils.getDistanceBetweenTwoPointsInMeter(googleMap.getProjection().fromScreenLocation(outPoint), center);
        if (radiusMeters < 50) {
            radiusMeters = 50;
        }
        return radiusMeters;
    }

    public void setIsNewAreaMode(boolean mode) {
        if (mode) {
            markerForNewArea.setVisibility(VISIBLE);
        } else {
            markerForNewArea.setVisibility(GONE);
        }
    }

    /**
     * Stores the flag and switches both overlays to the green drawables when it is true and to the
     * orange ones when it is false.
     */
    public void setOnExit(boolean value) {
        isOnExit = value;
        if (value) {
            circleShape.setBackgroundResource(R.drawable.a_geo_fence_circle_green);
            rectangleShape.setBackgroundResource(R.drawable.a_geo_fence_rectangle_green);
        } else {
            circleShape.setBackgroundResource(R.drawable.a_geo_fence_circle_orange);
            rectangleShape.setBackgroundResource(R.drawable.a_geo_fence_rectangle_orange);
        }
    }

    /**
     * Selects which overlay, label and boundary path the view uses.
     */
    public enum GeoFenceShape {
        CIRCLE, RECTANGLE
    }
}

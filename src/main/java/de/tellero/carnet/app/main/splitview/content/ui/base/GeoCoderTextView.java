/*
 * Displays a location as text by resolving a GeoModel or a LatLng to an address through
 * GeoCoderManager. Each showAddress method stores its input in geoModel or latLng. It then either
 * shows an address that is already formatted, or starts a lookup. A lookup first shows the grey
 * loading label, then the address, the coordinates as a fallback, or the not-found label.
 * currentAddress holds the last address for getCurrentAddress, and each outcome is reported to the
 * optional GeoCoderCallback. setGeoCoordsLabel and the two update methods are @UiThread, so
 * AndroidAnnotations runs them on the UI thread even when a lookup answers from another thread.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.EmptyAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@EView
public class GeoCoderTextView extends TextView {

    // Configure the DecimalFormat with the current locale
    private static final DecimalFormat latLngFormat = new DecimalFormat("#.######");

    static {
        latLngFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.getDefault()));
    }

    @Bean
    GeoCoderManager geoCoderManager;
    private String addressNotFoundLabel;
    String loadingLabel;
    IAddress currentAddress = EmptyAddress.INSTANCE;
    private LatLng latLng;
    private GeoModel geoModel;
    private GeoCoderCallback callback;
    /**
     * Holds a colour resource id, not a colour; setTextColor() resolves it each time it is used.
     */
    private int defaultTextColor;

    public GeoCoderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by raw index: 0 is the text colour resource, 1 the not-found label
        // and 3 the loading label. A missing string comes back null and is replaced by the app
        // default below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GeoCoderTextView_);
        addressNotFoundLabel = a.getString(1);
        if (addressNotFoundLabel == null) {
            addressNotFoundLabel = context.getString(com.cupra.connectedcar.mod2connectapp.R.string.TM_Label_NoAdress);
        }
        loadingLabel = a.getString(3);
        if (loadingLabel == null) {
            loadingLabel = context.getString(com.cupra.connectedcar.mod2connectapp.R.string.Splitview_Text_Address_Loading);
        }

        defaultTextColor = a.getResourceId(0, com.cupra.connectedcar.mod2connectapp.R.color.seat_white);
        // The TypedArray goes back to the pool here and must not be read after this point.
        a.recycle();
        Typeface squareTypeFace = ResourcesCompat.getFont(context, com.cupra.connectedcar.mod2connectapp.R.font.seatbcn_regular);
        setTypeface(squareTypeFace);
        // The float overload is in sp, so this is 16sp.
        setTextSize(16f);
    }

    public void setCallback(GeoCoderCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the address of the given model, optionally re-resolving Google addresses.
     *
     * @param geoModel      The address which should be shown
     * @param instantUpdate Whether a Google address should be resolved again
     */
    public final void showAddressForPersonalization(final GeoModel geoModel, boolean instantUpdate) {
        // show an error message when no address is known
        if (geoModel != null && geoModel.getAddress() != null) {
            // The checks run in order: re-resolve a Google address when asked, reverse-geocode a
            // Google address that has no text, show formatted text that has coordinates as it is,
            // then show bare coordinates. Anything else, including a formatted address with no
            // coordinates, ends in the not-found state.
            this.geoModel = geoModel;
            // re-resolve Google POI address
            if (instantUpdate && geoModel.getAddress().getAddressType().isGoogleAddress()) {
                // The cast expects any address whose type reports isGoogleAddress to be a
                // GoogleAddress.
                GoogleAddress googleAddress = (GoogleAddress) geoModel.getAddress();
                geoCoderManager.reResolveGoogleAddress(googleAddress, new GeoCoderManager.PositionToAddressCallback() {
                    @Override
                    public void onGeoCodingFailed() {
                        // On failure the coordinates of the stored geoModel are shown instead, if
                        // it has any.
                        setGeoCoordsLabel();
                    }

                    @Override
                    public void onGeoCodingSucceeded(Object inputPosition, GoogleAddress address) {
                        // Shows the re-resolved address from the callback, not the one still
                        // stored in geoModel.
                        currentAddress = address;
                        updateLocationAddress(false);
                    }

                    @Override
                    public void onGeoCodingStarted() {
                        informListener(GeoCodingStatus.LOADING);
                        setText(loadingLabel);
                        setTextColorDisabled();
                    }
                });
                return;
            }

            if (!geoModel.getAddress().hasFormattedAddress() && geoModel.getAddress().hasLatLng() && geoModel.getAddress().getAddressType().isGoogleAddress()) {
                // Try to get the address for the latLng.
                geoCoderManager.getAddressFromLatLng(geoModel, new GeoCoderManager.PositionToAddressCallback() {
                    @Override
                    public void onGeoCodingFailed() {
                        setGeoCoordsLabel();
                    }

                    @Override
                    public void onGeoCodingSucceeded(Object inputPosition, GoogleAddress address) {
                        // The manager is expected to hand back the GeoModel it was given, so the
                        // address is read from that model; this local shadows the field.
                        GeoModel geoModel = (GeoModel) inputPosition;
                        currentAddress = geoModel.getAddress();
                        updateLocationAddress(false);
                    }

                    @Override
                    public void onGeoCodingStarted() {
                        informListener(GeoCodingStatus.LOADING);
                        setText(loadingLabel);
                        setTextColorDisabled();
                    }
                });

                return;
            }

            if (geoModel.getAddress().hasFormattedAddress() && geoModel.getAddress().hasLatLng()) {
                currentAddress = geoModel.getAddress();
                updateLocationAddress(false);
                return;
            }

            // Reached by addresses that have coordinates but no formatted text and are not Google
            // addresses; the raw coordinates are shown.
            if (geoModel.getAddress().hasLatLng()) {
                currentAddress = geoModel.getAddress();
                updateLocationAddressLatLng();
                return;
            }

        }
        showAddressNotFoundErrorState();
    }

    /**
     * Does not change the text color
     *
     * @param geoModel The address which should be shown
     */
    public final void showAddressFor(final GeoModel geoModel) {
        // A textColor of -1 is never applied, because markWithColor is false.
        showAddressFor(geoModel, false, -1, false);
    }

    /**
     * Does change the text color
     *
     * @param geoModel  The address which should be shown
     * @param textColor The color of the shown address
     */
    public final void showAddressFor(final GeoModel geoModel, final int textColor) {
        showAddressFor(geoModel, false, textColor, true);
    }

    /**
     * When zoomOnMap is true the direct display is skipped, and a lookup runs whenever coordinates
     * exist. When markWithColor is true, textColor is applied and kept, because
     * updateLocationAddress then leaves the colour alone. geoModel.getAddress() must not be null
     * here.
     */
    public final void showAddressFor(GeoModel geoModel, boolean zoomOnMap, int textColor, boolean markWithColor) {
        // show an error message when no address is known
        if (geoModel == null) {
            showAddressNotFoundErrorState();
            return;
        }
        this.geoModel = geoModel;
        if (geoModel.getAddress().hasFormattedAddress() && !zoomOnMap) {
            currentAddress = geoModel.getAddress();
            if (markWithColor) {
                setTextColor(textColor);
            }
            updateLocationAddress(markWithColor);
            return;
        }

        // Try to get the address for the latLng.
        if (geoModel.getAddress().hasLatLng()) {
            geoCoderManager.getAddressFromLatLng(geoModel, new GeoCoderManager.PositionToAddressCallback() {
                private final boolean fireZoomEvent = false;

                @Override
                public void onGeoCodingFailed() {
                    setGeoCoordsLabel();
                }

                @Override
                public void onGeoCodingSucceeded(Object inputPosition, GoogleAddress address) {
                    GeoModel geoModel = (GeoModel) inputPosition;
                    currentAddress = geoModel.getAddress();

                    // textColor and markWithColor are the captured method arguments, applied only
                    // once the lookup answers.
                    if (markWithColor) {
                        setTextColor(textColor);
                    }
                    updateLocationAddress(markWithColor);

                    if (fireZoomEvent) {
                        EventBus.getDefault().post(new MapEvents.ZoomToGeoModelEvent(geoModel));
                    }
                }

                @Override
                public void onGeoCodingStarted() {
                    informListener(GeoCodingStatus.LOADING);
                    setText(loadingLabel);
                    setTextColorDisabled();
                }

            });
        } else {
            // With neither formatted text nor coordinates there is nothing to show or look up.
            showAddressNotFoundErrorState();
        }
    }

    public final void showAddressFor(final LatLng latLng) {
        // show an error message when no address is known
        if (latLng == null) {
            showAddressNotFoundErrorState();
            return;
        }
        // Used as coordinate fallback; the stored geoModel is cleared so it does not take precedence.
        this.latLng = latLng;
        this.geoModel = null;

        // Try to get the address for the latLng.
        geoCoderManager.getAddressFromLatLng(latLng, new GeoCoderManager.PositionToAddressCallback() {
            @Override
            public void onGeoCodingStarted() {
                informListener(GeoCodingStatus.LOADING);
                setText(loadingLabel);
                setTextColorDisabled();
            }

            @Override
            public void onGeoCodingSucceeded(Object inputPosition, GoogleAddress address) {
                currentAddress = address;
                updateLocationAddress(false);
            }

            @Override
            public void onGeoCodingFailed() {
                setGeoCoordsLabel();
            }
        });
    }

    final void informListener(GeoCodingStatus status) {
        // With no callback set, the status is dropped, but the label updates still happen.
        if (callback == null) return;
        switch (status) {
            case SUCCESS:
                callback.onGeoCodingSuccess();
                break;
            case FAILED:
                callback.onGeoCodingError();
                break;
            case LOADING:
                callback.onGeoCodingLoading();
            default:
        }
    }

    @UiThread
    void setGeoCoordsLabel() {
        setTextColorDisabled();
        // geoModel coordinates take precedence over latLng, and shown coordinates count as
        // SUCCESS. With neither, the view shows the not-found label and reports FAILED.
        if (geoModel != null && geoModel.getAddress().hasLatLng()) {
            double latitude = geoModel.getAddress().getLatLng().latitude;
            double longitude = geoModel.getAddress().getLatLng().longitude;
            informListener(GeoCodingStatus.SUCCESS);
            setText(String.format("%s, %s", latLngFormat.format(latitude), latLngFormat.format(longitude)));
        } else if (latLng != null) {
            setText(String.format("%s, %s", latLngFormat.format(latLng.latitude), latLngFormat.format(latLng.longitude)));
            informListener(GeoCodingStatus.SUCCESS);
        } else {
            setAddressNotFoundLabel();
        }
    }

    public IAddress getCurrentAddress() {
        return currentAddress;
    }

    @UiThread
    void updateLocationAddress(boolean setColor) {
        informListener(GeoCodingStatus.SUCCESS);
        // An address without formatted text clears the view instead of leaving the loading label.
        setText(currentAddress != null && currentAddress.hasFormattedAddress() ? currentAddress.getFormattedAddressSingleLine() : "");
        setEllipsize(TextUtils.TruncateAt.END);
        // A true setColor means the caller has already set a colour that must stay.
        if (!setColor) {
            setTextColor();
        }
    }

    @UiThread
    void updateLocationAddressLatLng() {
        // Runs later on the UI thread: a list row rebound meanwhile has replaced the address, and
        // its own update follows.
        if (!currentAddress.hasLatLng()) {
            return;
        }
        informListener(GeoCodingStatus.SUCCESS);
        // Uses plain double concatenation, not latLngFormat, so every digit and a "." separator
        // appear whatever the locale.
        setText(currentAddress.getLatLng().latitude + ", " + currentAddress.getLatLng().longitude);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor();
    }

    private void setTextColor() {
        // A disabled view always shows grey, even for a resolved address.
        if (isEnabled()) {
            setTextColor(ContextCompat.getColor(getContext(),defaultTextColor));
        } else {
            setTextColorDisabled();
        }
    }

    final void setTextColorDisabled() {
        setTextColor(ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.seat_secondary_grey));
    }

    private void setAddressNotFoundLabel() {
        informListener(GeoCodingStatus.FAILED);
        setTextColorDisabled();
        setText(addressNotFoundLabel);
    }

    public final void showAddressNotFoundErrorState() {
        // Reset so that getCurrentAddress does not return the address of an earlier request.
        currentAddress = EmptyAddress.INSTANCE;
        setAddressNotFoundLabel();
    }

    /**
     * Internal states that informListener maps to the GeoCoderCallback methods.
     */
    enum GeoCodingStatus {
        SUCCESS, FAILED, LOADING
    }
}

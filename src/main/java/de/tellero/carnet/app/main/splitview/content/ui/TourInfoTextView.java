/*
 * Shows a one-line route summary for a RouteModel, or a loading or error text in its place. bind
 * picks one of three states: the result text when the route is calculated, the loading text while
 * a calculation is expected, and the error text otherwise. Each state sets its own font, colour
 * and text. While attached to a window the view listens on the default EventBus, and a travel-type
 * change switches it back to the loading text until the next bind. The style and read-only flags
 * are read only when a state is drawn.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteModel;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EView
public class TourInfoTextView extends TextView {
    /**
     * Injected by AndroidAnnotations; supplies the distance value and unit text for the result
     * state.
     */
    @Bean
    UnitSpec unitSpec;
    @Bean
    RouteManager routeManager;
    /**
     * Placeholder used twice in the HOME_VIEW error text, once where the time would be and once
     * where the distance would be.
     */
    @StringRes(value = R.string.VALUE_NO_DATA)
    String noData;
    /**
     * Both flags are plain fields and changing them redraws nothing, so set them before bind or
     * before the next state change.
     */
    private boolean isReadOnlyMode = false;
    private TourInfoTextViewStyle tourInfoTextViewStyle = TourInfoTextViewStyle.DEFAULT;

    public TourInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps the bus from delivering to a view that has left
        // the window; the unregister on detach must mirror this call.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * MAIN mode delivers on the UI thread, which the text and style calls in initLoadingState
     * need. Any result already shown is replaced by the loading text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.OnTravelTypeChangedEvent e) {
        initLoadingState();
    }

    public final void bind(@NonNull RouteModel routeModel, boolean shouldDetectRoute) {
        // The annotation does not stop Java callers from passing null, so a null model is logged
        // and the current text is left as it is.
        if (routeModel == null) {
            L.w("Trying to bind routeModel == null in TourInfoTextView");
            return;
        }
        bindRouteModel(routeModel, shouldDetectRoute);
    }

    public void setTourInfoTextViewStyle(TourInfoTextViewStyle state) {
        this.tourInfoTextViewStyle = state;
    }

    public void setReadOnlyMode(boolean newLayout) {
        this.isReadOnlyMode = newLayout;
    }

    private void bindRouteModel(@NonNull RouteModel routeModel, boolean shouldDetectRoute) {
        // Example: a model with no calculated route that is valid for calculation shows loading
        // only when shouldDetectRoute is true, and the error state when it is false. A calculated
        // route always shows the result, whatever the flag.
        if (!routeModel.hasCalculatedRoute()) {
            if (shouldDetectRoute && routeModel.isValidForRouteCalculation()) {
                initLoadingState();
            } else {
                initErrorState();
            }
        } else {
            initResultState(routeModel);
        }
    }

    private String getUnitForTravelTime(long routeEstimateMinutes) {
        String units;
        // The choice rests on the raw minute count: 90 minutes gives Overall_Units_85 and 45 gives
        // Overall_Units_86. The boundary value 60 takes the first.
        if (routeEstimateMinutes >= 60) {
            units = getContext().getString(R.string.Overall_Units_85);
        } else {
            units = getContext().getString(R.string.Overall_Units_86);
        }
        return units;
    }

    private void initLoadingState() {
        setTypeface(getTypefaceNormal());
        // Only this state sets the size; the error and result states keep whatever size is
        // current.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(getContext(), R.color.seat_secondary_grey));
        setText(R.string.TM_Label_Loading);
    }

    private void initErrorState() {
        setTypeface(getTypefaceNormal());
        setTextColor(ContextCompat.getColor(getContext(), R.color.seat_secondary_grey));
        // Both enum values are handled: a timeout message, or a no-data placeholder in the same "x
        // / y" shape as the result text.
        if (tourInfoTextViewStyle == TourInfoTextViewStyle.DEFAULT) {
            setText(R.string.TM_Label_Timeout);
        } else if (tourInfoTextViewStyle == TourInfoTextViewStyle.HOME_VIEW) {
            setText(noData + " / " + noData);
        }
    }

    private void initResultState(@NonNull RouteModel routeModel) {
        // Both branches use the same colour; only the weight differs, regular in read-only mode
        // and medium otherwise.
        if (isReadOnlyMode) {
            setTypeface(getTypefaceNormal());
            setTextColor(ContextCompat.getColor(getContext(),R.color.seat_secondary_grey));
        } else {
            setTypeface(getTypefaceBold());
            setTextColor(ContextCompat.getColor(getContext(),R.color.seat_secondary_grey));
        }
        setText(formatRouteInfo(routeModel.getTravelTimeInMinutes(), routeModel.getLengthInMeters()));
    }

    private SpannableStringBuilder formatRouteInfo(long travelTimeMin, int lengthMeter) {
        String formattedTravelTime = FormatUtils.getTimeStringFromMinutes(travelTimeMin);
        String units = getUnitForTravelTime(travelTimeMin);
        // The text is built as "<time> <unit> / <distance> <unit>"; the builder would allow spans,
        // but none are set here.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(formattedTravelTime + " " + units);
        // Casting before the division keeps the fraction, so 12500 m becomes 12.5 where int
        // division would give 12. The Pair carries the value text first and the unit second.
        Pair<String, String> lengthWithUnit = unitSpec.distanceWithUnitFor(((double) lengthMeter) / 1000.0);
        spannableString.append(" / " + lengthWithUnit.first + " " + lengthWithUnit.second);
        return spannableString;
    }

    private Typeface getTypefaceNormal() {
        return ResourcesCompat.getFont(getContext(), R.font.seatbcn_regular);
    }

    private Typeface getTypefaceBold() {
        return ResourcesCompat.getFont(getContext(), R.font.seatbcn_medium);
    }

    public enum TourInfoTextViewStyle {
        HOME_VIEW, DEFAULT
    }
}

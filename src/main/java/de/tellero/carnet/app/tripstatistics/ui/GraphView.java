/*
 * Draws a scrollable, pinch-zoomable bar chart of trip statistics, one bar per trip, with
 * horizontal grid lines, y-axis labels and a unit label. showDataWithEmptyOrFullState turns each
 * TripData into a Bar and derives the y-axis range. onSizeChanged and calculateStaticContent turn
 * that range into grid and label coordinates, and onDraw replays them together with the bars, laid
 * out around the selected trip. Touch input goes through onTouchEvent into a GestureDetectorCompat
 * whose callbacks change scrollX, the bar width or the selection. Each selection change is posted
 * on the default EventBus with the first and last visible trip dates. The paints, colours,
 * unitSpec and gestureDetectorCompat are package-visible fields that are dereferenced without
 * checks, so they must be assigned before sizing, data or touch events reach the view.
 */
package de.tellero.carnet.app.tripstatistics.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.view.GestureDetectorCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.tripstatistics.GraphUnit;
import de.tellero.carnet.app.tripstatistics.TripStatisticType;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.tripstatistics.event.SelectedTripChangedEvent;
import de.tellero.carnet.app.tripstatistics.event.UpdateTimeIntervalEvent;
import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.UnitUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own GestureDetector.OnGestureListener: onTouchEvent hands single-finger events to
 * gestureDetectorCompat, and the tap, scroll, fling and press callbacks below react to them.
 */
public class GraphView extends View implements GestureDetector.OnGestureListener {

    /**
     * Pixels per density-independent pixel. Every size constant below is a dp count multiplied by
     * it, so on a density of 2 the 52 dp side padding becomes 104 px.
     */
    private final float DP = getResources().getDisplayMetrics().density;

    private final float HEIGHT_DP_ARROW = 14 * DP;
    final float SIZE_TEXT_DP = 12 * DP;
    final float SIZE_UNIT_DP = 11 * DP;
    private final float VALUE_OFFSET = 1 * DP; // gap between the text and the grid
    private final float PADDING_LEFT = 52 * DP;
    private final float PADDING_RIGHT = 52 * DP;
    private final float BAR_SPACING = 4 * DP;
    private final float SPACE_TO_ZERO = 1 * DP;
    private final float LOWER_BAR_SIZE = 8 * DP;

    private final float VALUE_X_POSITION = PADDING_LEFT - 6 * DP; // right edge of the y-axis labels

    /**
     * The normal bottom padding leaves room for one text line plus the small gap, so the 0 label
     * fits below the baseline grid line.
     */
    private final float PADDING_BOTTOM_POSITIV = SIZE_TEXT_DP + VALUE_OFFSET;
    /**
     * When all bars are negative the bottom holds two text lines: the lowest value label and,
     * under it, the unit label.
     */
    private final float PADDING_BOTTOM_NEGATIV = 2 * SIZE_TEXT_DP + VALUE_OFFSET;

    /**
     * The normal top padding holds two unit-text lines plus the arrow height; the unit label is
     * drawn SIZE_UNIT_DP above the top grid line.
     */
    private final float PADDING_TOP_POSITIV = 2 * SIZE_UNIT_DP + HEIGHT_DP_ARROW;
    /**
     * With only negative bars the unit label moves to the bottom, so the top needs just one text
     * line plus the arrow height.
     */
    private final float PADDING_TOP_NEGATIV = SIZE_TEXT_DP + HEIGHT_DP_ARROW;

    /**
     * View size in pixels, set only by onSizeChanged. Before the first layout both are zero, so
     * barGridHeight is negative and calculateStaticContent returns early.
     */
    private float width;
    private float height;
    /**
     * Current width of one bar, kept by calculateBarWidth between the 13-bar and 7-bar limits.
     */
    private float barWidth;

    /**
     * Drawable area inside the paddings. It is recomputed on resize and on new data, because the
     * paddings depend on the data.
     */
    private float barGridWidth;
    private float barGridHeight;

    @ColorInt
    int emptyBarColor;
    @ColorInt
    int barColor;
    @ColorInt
    int pressedBarColor;
    @ColorInt
    int valueColor;
    @ColorInt
    int unitColor;
    @ColorInt
    int lineColor;
    @ColorInt
    int gradientStartColor;
    @ColorInt
    int gradientEndColor;
    @ColorInt
    int pressedGradientStartColor;
    @ColorInt
    int pressedGradientEndColor;

    /**
     * PaintObjects to draw the graph view
     */
    Paint emptyBarPaint;
    Paint barPaint;
    Paint pressedBarPaint;
    Paint barFadeOutPaint;
    Paint barNegativeFadeOutPaint;
    Paint colorBarPaint;
    Paint colorBarPressedPaint;
    Paint colorBarFadeOutPaint;
    Paint colorBarNegativeFadeOutPaint;
    Paint textPaint;
    Paint unitPaint; // paint for the unit text
    Paint gridPaint;

    /**
     * Unit string chosen in setUnitText; unitAxisLabel places it on screen.
     */
    String unitText;
    private AxisLabel unitAxisLabel; // the unit label as an object (coordinates, String)

    /**
     * One entry per trip, in the order of the given list. These indices are the trip indices used
     * in events, selection and deletion.
     */
    private final List<Bar> barList = new ArrayList<>();
    /**
     * Set from outside through setIsLongPress. It gates both the press highlight and the delete
     * dialog.
     */
    private boolean isLongPress;

    /**
     * Upper y-axis limit in value units, rounded up by roundMaxValues. Its initial 10 only matters
     * until the first data set is shown.
     */
    private int gridYMax = 10; // this is the max y value to show
    /**
     * Zero unless a CONSUMPTION or E_CONSUMPTION bar is negative.
     */
    private int gridYMin; // negative value
    private boolean hasNegativeValues; // bars have negative values
    private boolean hasOnlyNegativeValues; // all bars are negative values
    private Date startDate = new Date(); // time of the first visible bar
    private Date endDate = new Date(); // time of the last visible bar
    /**
     * distance1 and distance2 hold either the two-finger spread during a pinch or the previous and
     * current finger x during a scroll. distanceSum is the last per-event scroll step.
     */
    private float distance1, distance2, distanceSum;
    /**
     * In empty state every bar uses emptyBarPaint and every touch callback returns without acting.
     */
    private boolean isEmptyState;
    private GraphUnit unitType = TripStatisticsManager.DEFAULT_UNIT;

    private float paddingBottom = PADDING_BOTTOM_POSITIV;
    private float paddingTop = PADDING_TOP_POSITIV;

    /**
     * Index of the trip centred in the view. onDraw and setInitTimeStamps place every bar as an
     * offset from this one.
     */
    private int currentTripIndex;
    /**
     * Index of the bar that currently carries the highlight paint, so preSelectBar can restore
     * that bar's normal paint before highlighting another.
     */
    private int oldTripIndex;

    // contains all the values for the grid lines
    private final List<float[]> gridCoordinates = new ArrayList<>();
    private final List<AxisLabel> axisLabels = new ArrayList<>();

    UnitSpec unitSpec;

    /**
     * Sum of the pinch deltas that calculateBarWidth accepted, added to the base bar width.
     */
    private float xScale = 1;
    /**
     * Pixels per value unit, set in calculateStaticContent and used by onDraw for bar heights.
     */
    private float yScale = 1;


    // flag to indicate that the "pressed" state has released and the graph should reset the bars
    private boolean resetPressedState;

    /**
     * Horizontal drag offset in pixels, subtracted from every bar position, so positive values
     * move bars left. It is reset to zero whenever a selection is committed, because the chosen
     * bar is then centred through currentTripIndex instead.
     */
    private float scrollX;

    GestureDetectorCompat gestureDetectorCompat;

    /**
     * True while a fling is animated frame by frame from onDraw through animateScroll.
     * flyVelocityX is the remaining velocity reported by onFling.
     */
    private boolean animation;
    private float flyVelocityX;
    /**
     * Number of grid sections below the zero line in a mixed positive and negative chart: 1, 2 or
     * 3. It is chosen in calculateStaticContent and reused by the labels and by onDraw.
     */
    private int linesForNegative;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a font from the assets into the given paint
     */
    final void loadCustomFont(Paint paint, String typefaceName, String ending) {
        // If the asset at fonts/<typefaceName>.<ending> cannot be loaded, the exception is
        // swallowed and the paint keeps its previous typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typefaceName + "." + ending);
            paint.setTypeface(typeface);
        } catch (Exception e) {
            // fail silently
        }
    }

    /**
     * Displays the given trips as bars
     */
    public final void showDataWithEmptyOrFullState(boolean isEmpty, GraphUnit unit, TripStatisticType type, List<TripData> tripDataList, final int selectedTripIndex) {
        // oldTripIndex is set to the new selection before the bars exist. Later, preSelectBar
        // (reached through selectTripWithIndex) finds that index in range and highlights that bar.
        this.unitType = unit;
        this.oldTripIndex = selectedTripIndex;
        this.isEmptyState = isEmpty;
        // All range state is reset before the loop. hasOnlyNegativeValues starts true and is
        // cleared by time or distance data, or by any consumption value above zero.
        scrollX = 0;
        gridYMax = 0;
        gridYMin = 0;
        hasNegativeValues = false;
        hasOnlyNegativeValues = true; // all bars negative
        this.barList.clear();

        setUnitText(unit, type);

        float maxPositiveValue = 0;

        // Builds one Bar per TripData, in list order, while tracking the y-axis extremes.
        for (TripData tripData : tripDataList) {
            float value = 0;
            boolean fadeOut = false;
            switch (unit) {
                case TIME:
                    hasOnlyNegativeValues = false;
                    value = tripData.getTraveltime();
                    break;
                case DISTANCE:
                    hasOnlyNegativeValues = false;
                    value = unitSpec.distanceValue(tripData.getMileage());
                    break;
                case CONSUMPTION:
                    switch (type) {
                        case ELECTRIC_REDUCED:
                            // A consumption bar fades out when its value is present and either the
                            // raw value truncates to zero or unitSpec reports it as limited. A
                            // null consumption never fades.
                            fadeOut = tripData.getAverageElectricEngineConsumption() != null
                                    && (tripData.getRawAverageElectricEngineConsumptionOrZero().intValue() == 0
                                    || unitSpec.isLimitedEv(tripData.getAverageElectricConsumptionOrZero()));

                            value = unitSpec.consumptionEvValue(tripData.getAverageElectricEngineConsumption());
                            break;
                        case ELECTRIC_COMPLETE:
                            fadeOut = tripData.getAverageElectricOverAllConsumption() != null
                                    && (tripData.getRawAverageElectricOverAllConsumption() == 0
                                    || unitSpec.isLimitedEv(tripData.getAverageElectricOverAllConsumption()));
                            value = unitSpec.consumptionEvValue(tripData.getAverageElectricOverAllConsumption());

                            break;
                        case CNG_HYBRID:
                        case HYBRID:
                        case COMBUSTION:
                            fadeOut = tripData.getAverageFuelConsumption() != null
                                    && (tripData.getRawAverageFuelConsumptionOrZero().intValue() == 0
                                    || unitSpec.isLimitedFuel(tripData.getAverageFuelConsumptionOrZero()));

                            value = unitSpec.consumptionFuelValue(tripData.getAverageFuelConsumption());
                            break;
                    }
                    break;
                case E_CONSUMPTION:
                    fadeOut = tripData.getAverageElectricEngineConsumption() != null
                            && (tripData.getRawAverageElectricEngineConsumptionOrZero().intValue() == 0
                            || unitSpec.isLimitedEv(tripData.getAverageElectricConsumptionOrZero()));

                    value = unitSpec.consumptionEvValue(tripData.getAverageElectricEngineConsumption());
                    break;
                case CNG_CONSUMPTION:
                    fadeOut = tripData.getAverageGasConsumption() != null
                            && (tripData.getRawAverageGasConsumptionOrZero().intValue() == 0
                            || unitSpec.isLimitedCNG(tripData.getAverageGasConsumptionOrZero()));

                    // A missing gas value is drawn as the converted value of 0 rather than passing
                    // null to the converter.
                    final Float averageGasConsumption = tripData.getAverageGasConsumption();
                    if (averageGasConsumption != null) {
                        value = unitSpec.consumptionCNGValue(averageGasConsumption);
                    } else {
                        value = unitSpec.consumptionCNGValue(0f);
                    }
                    break;
                // Units without a case keep value 0 and no fade.
                default:
                    break;
            }

            // The initial paint ignores the selection; preSelectBar applies the highlight
            // afterwards.
            final Paint paint = getColorForBar(value, fadeOut);

            barList.add(new Bar(tripData.getTimestamp(), value, fadeOut, paint));

            // Only CONSUMPTION and E_CONSUMPTION can switch the chart to a negative axis. For
            // other units a negative value only widens gridYMax through its absolute value.
            if (unit == GraphUnit.CONSUMPTION || unit == GraphUnit.E_CONSUMPTION) {
                if (value < 0) { // only consumption diagram
                    hasNegativeValues = true;
                    if (value <= gridYMin) {
                        // (int) truncates toward zero, so -3.7 gives -3; roundMaxValues later
                        // rounds this down to -10.
                        gridYMin = (int) value;

                        // increase the bar size if value is below 1
                        if (Math.abs(value) < 1 && Math.abs(value) > 0) {
                            // Without this step a value such as -0.4 would truncate to 0 and leave
                            // no negative range, so the minimum becomes -1 instead.
                            gridYMin = -1;
                        }
                    }
                } else {
                    if (value > maxPositiveValue) { // only positive values
                        hasOnlyNegativeValues = false;
                        maxPositiveValue = value;
                    }
                }
            }

            // gridYMax tracks the largest absolute value for every unit, so in a mixed chart it
            // may come from a negative bar. roundMaxValues then replaces it with the positive
            // maximum.
            if (Math.abs(value) >= gridYMax) {
                gridYMax = (int) Math.abs(value);

                // increase the bar size if value is below 1
                if (Math.abs(value) < 1 && Math.abs(value) > 0) {
                    gridYMax = 1;
                }
            }
        }

        // Example: a largest distance of 47.3 gives gridYMax 47, which rounds to 50. As a time in
        // minutes the same 47 rounds to 60.
        roundMaxValues(maxPositiveValue);

        // Recomputed here because roundMaxValues may have switched to the negative-only paddings.
        // If the view has not been laid out yet, width and height are still zero and
        // calculateStaticContent returns at once.
        barGridWidth = width - PADDING_RIGHT - PADDING_LEFT;
        barGridHeight = height - paddingTop - paddingBottom;

        calculateStaticContent();

        // Runs last, so bar positions and visible-range dates use the new grid and bar list.
        selectTripWithIndex(selectedTripIndex);
    }

    /**
     * Follows the same unit and type cases as the value conversion. A unit or type without a case
     * leaves the previous unitText unchanged.
     */
    private void setUnitText(GraphUnit unit, TripStatisticType type) {
        switch (unit) {
            case TIME:
                unitText = getResources().getString(R.string.Overall_Units_85);
                break;
            case DISTANCE:
                unitText = unitSpec.distanceMetricsUnitString();
                break;
            case CONSUMPTION:
                switch (type) {
                    case ELECTRIC_REDUCED:
                    case ELECTRIC_COMPLETE:
                        unitText = unitSpec.consumptionEvUnit();
                        break;
                    case CNG_HYBRID:
                    case HYBRID:
                    case COMBUSTION:
                        unitText = unitSpec.consumptionFuelUnit();
                        break;
                }
                break;
            case CNG_CONSUMPTION:
                unitText = unitSpec.consumptionCNGUnit();
                break;
            case E_CONSUMPTION:
                unitText = unitSpec.consumptionEvUnit();
                break;
        }
    }

    /**
     * Rounds up the y-axis limits (time to the next multiple of 20, other values to the next
     * multiple of 10) and sets the paddings of the grid
     */
    private void roundMaxValues(float maxValue) {

        // reset to the default paddings
        paddingBottom = PADDING_BOTTOM_POSITIV;
        paddingTop = PADDING_TOP_POSITIV;

        // Time values are minutes, rounded up to whole 20-minute steps, so half the maximum stays
        // a whole number of minutes. For example 47 becomes 60 and the labels read 1:00, 0:30 and
        // 0:00.
        if (unitType == GraphUnit.TIME) {

            if (gridYMax % 20 != 0) {
                gridYMax = gridYMax - gridYMax % 20 + 20;
            }

        } else {

            if (!hasNegativeValues) {
                if (gridYMax % 10 != 0) { // round up to the next full 10 value
                    gridYMax = gridYMax - gridYMax % 10 + 10;
                }
            } else {
                // Example: gridYMin -13 gives 13 - 3 + 10 = 20, so the minimum becomes -20. An
                // exact -20 stays unchanged.
                if (gridYMin % 10 != 0) { // round down the minimum to the next full -10 value
                    gridYMin = (Math.abs(gridYMin) - (Math.abs(gridYMin) % 10) + 10) * -1;
                }

                // With no positive bars the grid runs downward from the top and needs the larger
                // bottom padding for its labels. gridYMax keeps the largest absolute value and is
                // rounded below.
                if (hasOnlyNegativeValues) {
                    paddingBottom = PADDING_BOTTOM_NEGATIV;
                    paddingTop = PADDING_TOP_NEGATIV;
                } else {
                    // A mixed chart replaces the absolute maximum with the truncated largest
                    // positive value. Values between 0 and 1 become 1, so the positive side rounds
                    // to at least 10.
                    gridYMax = (int) maxValue;

                    if (maxValue < 1 && maxValue > 0) {
                        gridYMax = 1;
                    }
                }

                if (gridYMax % 10 != 0) { // round up to the next full 10 value
                    gridYMax = gridYMax - gridYMax % 10 + 10;
                }
            }
        }
    }

    /**
     * Selects the specified trip index
     */
    public final void selectTripWithIndex(int index) {
        // An empty list or an index out of range changes nothing except requesting a redraw, and
        // no event is posted.
        if (!this.barList.isEmpty() && index >= 0 && index < barList.size()) {
            preSelectBar(index);
            this.currentTripIndex = index;

            // The dates sent with the event are those of the bars about half a grid width to
            // either side of the new selection, clamped to the first and last bar.
            Bar firstBar = getFirstPartiallyVisibleBar(index);
            startDate.setTime(firstBar.date);

            Bar lastBar = getLastPartiallyVisibleBar(index);
            endDate.setTime(lastBar.date);

            // Listeners receive the selected index together with the start and end timestamps of
            // the visible range.
            EventBus.getDefault().post(new SelectedTripChangedEvent(index, startDate.getTime(), endDate.getTime()));
        }

        invalidate();
    }

    /**
     * Used for the press highlight. Clearing resetPressedState stops onDraw from dropping the
     * isPressed flag on the next frame.
     */
    private void setBarHighlighted(final int barId) {
        if (!this.barList.isEmpty() && barId >= 0 && barId < barList.size()) {
            resetPressedState = false;
            barList.get(barId).isPressed = true;
        }

        invalidate();
    }

    /**
     * Calculates all size dependent values of the grid. If the view size changes, this method is called
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero-sized or unchanged layout keeps the previous shaders and coordinates.
        if (w != 0 && h != 0) {
            if (w != oldw || h != oldh) {

                height = h;
                width = w;

                // The grid size depends on the current paddings, so a chart already showing only
                // negative values keeps its negative layout.
                barGridWidth = width - PADDING_RIGHT - PADDING_LEFT;
                barGridHeight = height - paddingTop - paddingBottom;
                // The gradients span the whole grid height, from paddingTop to the bottom grid
                // line, so a bar's colour depends on its vertical position on screen, not on its
                // own height.
                colorBarPaint.setShader(new LinearGradient(width / 2f, paddingTop, width / 2f,
                        height - paddingBottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
                colorBarPressedPaint.setShader(new LinearGradient(width / 2f, paddingTop, width / 2f,
                        height - paddingBottom, pressedGradientStartColor, pressedGradientEndColor, Shader.TileMode.CLAMP));

                // Goes from fully transparent (colour 0) at the top grid line to barColor at 10%
                // of a span ending at three times paddingTop, which is 0.2 × paddingTop below the
                // line; CLAMP keeps barColor beyond that point.
                barFadeOutPaint.setShader(new LinearGradient(width / 2f, paddingTop, width / 2f,
                        paddingTop * 3, new int[]{0, barColor}, new float[]{0f, 0.1f}, Shader.TileMode.CLAMP));

                // The negative variant runs from the bottom grid line upward, so faded negative
                // bars are transparent near the bottom grid line.
                barNegativeFadeOutPaint.setShader(new LinearGradient(width / 2f, height - paddingBottom, width / 2f,
                        paddingTop, new int[]{0, barColor}, new float[]{0f, 0.1f}, Shader.TileMode.CLAMP));

                // Highlighted faded bars start at white instead of transparent and then run
                // through the normal gradient colours.
                colorBarFadeOutPaint.setShader(new LinearGradient(width / 2f, paddingTop, width / 2f,
                        paddingTop * 3, new int[]{Color.WHITE, gradientStartColor, gradientEndColor}, new float[]{0f, 0.1f, 1f}, Shader.TileMode.CLAMP));

                colorBarNegativeFadeOutPaint.setShader(new LinearGradient(width / 2f, height - paddingBottom, width / 2f,
                        paddingTop, new int[]{Color.WHITE, gradientStartColor, gradientEndColor}, new float[]{0f, 0.1f, 1f}, Shader.TileMode.CLAMP));

                // A scale factor of 0 re-applies the width limits for the new grid width without
                // adding a pinch delta.
                calculateBarWidth(0);
                calculateStaticContent();

                // Only the start date is recomputed here. The end date keeps the value last set,
                // normally by setInitTimeStamps inside calculateStaticContent.
                if (!barList.isEmpty()) {
                    Bar firstBar = getFirstPartiallyVisibleBar(oldTripIndex);
                    startDate.setTime(firstBar.date);

                    EventBus.getDefault().post(new UpdateTimeIntervalEvent(startDate.getTime(), endDate.getTime()));
                }
            }
        }
    }

    /**
     * Sets the bar width depending on the scale factor
     *
     * @param scaleFactor the current scaling
     */
    private void calculateBarWidth(final float scaleFactor) {
        // maximum number of visible bars
        final float MAX_BARS_VISIBLE = 13;
        // minimum number of visible bars
        final float MIN_BARS_VISIBLE = 7;

        // calculate new bar width depending on number of displayed bars
        final float barWidthAt13 = (barGridWidth / MAX_BARS_VISIBLE) - (BAR_SPACING * 12 / MAX_BARS_VISIBLE);
        // Each limit splits the grid into n bars and n−1 gaps. With a 700 px grid and 4 px
        // spacing, 13 bars give 700/13 − 48/13 ≈ 50.2 px and 7 bars give 700/7 − 24/7 ≈ 96.6 px.
        final float barWidthAt7 = (barGridWidth / MIN_BARS_VISIBLE) - (BAR_SPACING * 6 / MIN_BARS_VISIBLE);
        // The base width starts from the grid width shared by seven bars; the stored xScale and
        // the new pinch delta are added to it.
        final float normalBarWidth = barGridWidth / MIN_BARS_VISIBLE - BAR_SPACING * 0.85714287f;
        final float newBarWidth = normalBarWidth + xScale + scaleFactor;

        // limit the bar width so that between 7 and 13 bars are visible
        this.barWidth = newBarWidth;
        // Only a width inside the limits is committed to xScale, so pinching past either limit
        // does not build up an offset that would first have to be undone.
        if (newBarWidth < barWidthAt13) {
            this.barWidth = barWidthAt13;
        } else if (newBarWidth > barWidthAt7) {
            this.barWidth = barWidthAt7;
        } else {
            this.xScale += scaleFactor;
        }
    }

    /**
     * Calculates the absolute coordinates of the y-axis labels, the unit label and the grid lines
     */
    private void calculateStaticContent() {
        // make sure the height is bigger than 0 before calculating anything
        if ((int) barGridHeight <= 0) {
            // Before layout barGridHeight is zero or negative, so nothing is computed;
            // onSizeChanged calls this again once the size is known.
            return;
        }

        gridCoordinates.clear();

        // calculate the scaling factor of the graph
        if (gridYMax != 0) {
            // An empty list or all-zero values leave gridYMax at 0, since 0 is already a multiple
            // of 10 and 20. yScale then keeps its previous value instead of dividing by zero.
            yScale = barGridHeight / gridYMax;
        }

        // distance between the horizontal lines (the grid has 4 sections)
        float horizontalLinesDistance = barGridHeight / (float) 4;

        // only positive values - this is the standard
        if (!hasNegativeValues) {

            final float relevantY = height - paddingBottom;
            // Collects lines from the baseline upward in quarter-grid steps, giving the baseline,
            // three inner lines and the top line.
            for (float y = relevantY; y >= paddingTop; y -= horizontalLinesDistance) {
                float[] coordinates = new float[]{0, y, width, y};
                gridCoordinates.add(coordinates);
            }
        } else {
            // there are negative and positive values

            // only negative values
            if (hasOnlyNegativeValues) {
                // the grid starts on top always
                for (float y = paddingTop; y <= height - paddingBottom; y += horizontalLinesDistance) {
                    // Lines run downward from paddingTop, because a chart with only negative
                    // values puts zero at the top.
                    float[] coordinates = new float[]{0, y, width, y};
                    gridCoordinates.add(coordinates);
                }

            } else {
                // diagram contains negative and positive values
                final int absGridYMin = Math.abs(gridYMin);

                if (absGridYMin + gridYMax != 0) {
                    // A mixed chart scales over the whole span from gridYMin to gridYMax: limits
                    // 10 and -20 give barGridHeight / 30 pixels per unit.
                    yScale = barGridHeight / (gridYMax + Math.abs((float) gridYMin));
                }

                // by default one grid section is below the zero bar
                final int minLinesForNegative = 1;
                linesForNegative = minLinesForNegative;

                // outer lines
                final float bottomLinesY = height - paddingBottom;
                final float topLinesY = paddingTop;

                // draw additional positive and negative y-values if there are samples
                final float DIFF_BOTTOM_LINE = bottomLinesY - horizontalLinesDistance;
                final float DIFF_TOP_LINE = topLinesY + horizontalLinesDistance;

                // space around the zero line (upper bar, space, bottom bar)
                final float totalCenterLineHeight = LOWER_BAR_SIZE + 2 * SPACE_TO_ZERO;

                // The outer top and bottom lines are always present. The branches below add the
                // inner lines away from zero, and the zero position is drawn as two lines that
                // bracket the lower-bar strip.
                gridCoordinates.add(new float[]{0, bottomLinesY, width, bottomLinesY});
                gridCoordinates.add(new float[]{0, topLinesY, width, topLinesY});

                // The split follows the larger side: equal limits give 2 sections below zero, a
                // larger negative limit gives 3, otherwise 1. For example, limits 10 and -20 put
                // the zero line one quarter below the top.
                if (absGridYMin == gridYMax) {
                    // draw 2 positive and 2 negative lines
                    linesForNegative = 2;
                    gridCoordinates.add(new float[]{0, DIFF_BOTTOM_LINE, width, DIFF_BOTTOM_LINE});
                    gridCoordinates.add(new float[]{0, DIFF_TOP_LINE, width, DIFF_TOP_LINE});
                } else if (absGridYMin > gridYMax) {
                    // draw 3 negative lines
                    linesForNegative = 3;
                    gridCoordinates.add(new float[]{0, DIFF_BOTTOM_LINE, width, DIFF_BOTTOM_LINE});
                    gridCoordinates.add(new float[]{0, DIFF_BOTTOM_LINE - horizontalLinesDistance, width, DIFF_BOTTOM_LINE - horizontalLinesDistance});
                } else {
                    // draw 3 positive lines
                    gridCoordinates.add(new float[]{0, DIFF_TOP_LINE, width, DIFF_TOP_LINE});
                    gridCoordinates.add(new float[]{0, DIFF_TOP_LINE + horizontalLinesDistance, width, DIFF_TOP_LINE + horizontalLinesDistance});
                }

                // add lines for zero bar
                final float YTOP_UP = height - paddingBottom - linesForNegative * horizontalLinesDistance - totalCenterLineHeight / 2;
                final float YBOTTOM_DOWN = height - paddingBottom - linesForNegative * horizontalLinesDistance + totalCenterLineHeight / 2;

                gridCoordinates.add(new float[]{0, YTOP_UP, width, YTOP_UP});
                gridCoordinates.add(new float[]{0, YBOTTOM_DOWN, width, YBOTTOM_DOWN});
            }
        }

        // Labels and the visible date range depend on the grid just built, so they are recomputed
        // after it.
        calculateYAxisLabels();
        setInitTimeStamps();
    }

    /**
     * Calculates the absolute coordinates of all axis labels based on the current grid values
     */
    private void calculateYAxisLabels() {

        axisLabels.clear();


        // determine the y-values of the horizontal lines
        final float Y_OFFSET = barGridHeight / (float) 4;
        // Integer half of the maximum: with gridYMax 50 the three positive labels read 50, 25 and
        // 0.
        final int half = gridYMax / 2;

        if (unitType == GraphUnit.TIME) {
            // Time limits are minutes shown as h:mm, so 60 and 30 become 1:00 and 0:30.
            String maxValue = getStringFromTimeValue(gridYMax);
            String midValue = getStringFromTimeValue(half);
            String minValue = "0:00";
            buildPositivLabels(maxValue, midValue, minValue);
        } else {
            String maxValue = gridYMax + "";
            String midValue = String.valueOf(half);
            String minValue = "0";

            if (!hasNegativeValues) {

                buildPositivLabels(maxValue, midValue, minValue);

            } else { // there are negative and positive values

                // all bars are negative
                if (hasOnlyNegativeValues) {
                    // Labels follow the top-down grid: the maximum and middle values get a leading
                    // minus, and 0 sits on the top line.
                    maxValue = "-".concat(String.valueOf(maxValue));
                    midValue = "-".concat(String.valueOf(midValue));

                    // Every label starts at the same x, found by subtracting the measured width of
                    // the maximum label from VALUE_X_POSITION. The maximum therefore ends at that
                    // edge, and shorter labels line up with its start.
                    final float VALUE_X_POSITION_NEGATIV = VALUE_X_POSITION - textPaint.measureText(maxValue);

                    unitAxisLabel = new AxisLabel(unitText, VALUE_X_POSITION_NEGATIV, height
                                                                                      - paddingBottom + SIZE_TEXT_DP * 2 + VALUE_OFFSET);

                    axisLabels.add(new AxisLabel(maxValue, VALUE_X_POSITION_NEGATIV, height
                                                                                     - paddingBottom + SIZE_TEXT_DP - VALUE_OFFSET));

                    axisLabels.add(new AxisLabel(midValue, VALUE_X_POSITION_NEGATIV, barGridHeight
                                                                                     / 2 + paddingTop + SIZE_TEXT_DP - VALUE_OFFSET));

                    axisLabels.add(new AxisLabel("0", VALUE_X_POSITION_NEGATIV, paddingTop + SIZE_TEXT_DP - VALUE_OFFSET));
                } else {
                    minValue = "0";
                    // Mixed labels split the full span into four equal steps. Limits 20 and -20
                    // give counting 40 and smallerOffset 10, with linesForNegative 2, so the top
                    // label is 40 − 10·2 = 20.
                    float counting = gridYMax + Math.abs((float) gridYMin);
                    final float smallerOffset = counting / 4;
                    maxValue = (int) (counting - smallerOffset * linesForNegative) + "";
                    final float ZERO_BAR_SIZE = LOWER_BAR_SIZE + 2 * SPACE_TO_ZERO;

                    final float VALUE_X_POSITION_NEGATIV = VALUE_X_POSITION - textPaint.measureText(maxValue);

                    unitAxisLabel = new AxisLabel(unitText, VALUE_X_POSITION_NEGATIV, paddingTop - SIZE_UNIT_DP);
                    axisLabels.add(new AxisLabel(maxValue, VALUE_X_POSITION_NEGATIV, paddingTop + SIZE_TEXT_DP - VALUE_OFFSET));
                    // The 0 label sits at the zero position, shifted down by half the zero-strip
                    // height, in line with the YBOTTOM_DOWN grid line.
                    axisLabels.add(new AxisLabel(minValue, VALUE_X_POSITION_NEGATIV, height
                                                                                     - paddingBottom - linesForNegative * Y_OFFSET + ZERO_BAR_SIZE / 2));
                    // The bottom label is minus the number of negative sections times the step:
                    // -20 in the example above.
                    axisLabels.add(new AxisLabel(String.valueOf((int) (linesForNegative * smallerOffset * (-1))), VALUE_X_POSITION_NEGATIV, height
                                                                                                                         - paddingBottom + SIZE_TEXT_DP - VALUE_OFFSET));
                    // The remaining labels fill the inner grid lines. With one negative section,
                    // the two lines above zero get one and two steps.
                    if (linesForNegative == 1) {
                        axisLabels.add(new AxisLabel(String.valueOf((int) smallerOffset), VALUE_X_POSITION_NEGATIV, height
                                                                                                                    - paddingBottom - 2 * Y_OFFSET + SIZE_TEXT_DP - VALUE_OFFSET));
                        axisLabels.add(new AxisLabel(String.valueOf((int) (smallerOffset * 2)), VALUE_X_POSITION_NEGATIV, height
                                                                                                                         - paddingBottom - 3 * Y_OFFSET + SIZE_TEXT_DP - VALUE_OFFSET));
                    } else if (linesForNegative == 2) {
                        // With two sections the example gives 10 one line above zero and -10 one
                        // line below it.
                        axisLabels.add(new AxisLabel(String.valueOf((int) smallerOffset), VALUE_X_POSITION_NEGATIV, height
                                                                                                                    - paddingBottom - 3 * Y_OFFSET + SIZE_TEXT_DP - VALUE_OFFSET));
                        axisLabels.add(new AxisLabel(String.valueOf((int) (smallerOffset * -1)), VALUE_X_POSITION_NEGATIV, height
                                                                                                                          - paddingBottom - Y_OFFSET + SIZE_TEXT_DP - VALUE_OFFSET));

                    } else {
                        // With three negative sections both inner labels lie below zero, at minus
                        // one and minus two steps.
                        axisLabels.add(new AxisLabel(String.valueOf((int) (smallerOffset * -1)), VALUE_X_POSITION_NEGATIV, height
                                                                                                                           - paddingBottom - 2 * Y_OFFSET + SIZE_TEXT_DP - VALUE_OFFSET));
                        axisLabels.add(new AxisLabel(String.valueOf((int) (smallerOffset * -2)), VALUE_X_POSITION_NEGATIV, height
                                                                                                                           - paddingBottom - Y_OFFSET + SIZE_TEXT_DP - VALUE_OFFSET));
                    }
                }
            }
        }
    }

    /**
     * Returns the first partially visible bar after scrolling for the last selected one
     */
    private Bar getFirstPartiallyVisibleBar(final int index) {
        // get the (partially) visible bar
        try {
            // Counts outward from the given index, not from the current scroll offset, and clamps
            // at the first bar. On any exception the first bar is returned.
            final int numberOfBars = getNumberOfFullyVisibleBarsEachSide();
            int startBar = index - numberOfBars;

            if (startBar < 0) {
                startBar = 0;
            }
            return barList.get(startBar);
        } catch (Exception e) {
            L.e(e);
            return barList.get(0);
        }
    }

    /**
     * Returns the last partially visible bar after scrolling for the last selected one
     */
    private Bar getLastPartiallyVisibleBar(final int index) {
        try {
            final int numberOfBars = getNumberOfFullyVisibleBarsEachSide();
            // The extra +1 reaches one bar beyond the count for each side; the result is clamped
            // to the last bar.
            int startBar = index + numberOfBars + 1;

            if (startBar > barList.size() - 1) {
                startBar = barList.size() - 1;
            }
            return barList.get(startBar);
        } catch (Exception e) {
            L.e(e);
            return barList.get(barList.size() - 1);
        }
    }

    /**
     * Estimates how many bars fit beside the centred one: (grid + spacing) / (bar + spacing) gives
     * all bars, minus the centre bar, halved, then rounded up by UnitUtils.roundUpToNextMultipleOf
     * with step 1. A 700 px grid, 96 px bars and 4 px spacing give 704/100 − 1 = 6.04, halved to
     * 3.02 before rounding.
     */
    private int getNumberOfFullyVisibleBarsEachSide() {
        final float normalBarWidth = barWidth + BAR_SPACING;
        final float normalGridWidth = barGridWidth + BAR_SPACING;

        float numberOfBars = normalGridWidth / normalBarWidth - 1;
        numberOfBars /= 2f;
        return (int) UnitUtils.roundUpToNextMultipleOf(numberOfBars, 1);
    }

    /**
     * Creates the positive labels
     */
    private void buildPositivLabels(String maxValue, String midValue, String minValue) {
        // Unit label above the top line, maximum at the top line, middle at half the grid height,
        // minimum at the baseline. Each value's baseline is one text size below its line minus
        // VALUE_OFFSET, so the text sits just under the line.
        final float VALUE_X_POSITION_POSITIV = VALUE_X_POSITION - textPaint.measureText(maxValue);

        unitAxisLabel = new AxisLabel(unitText, VALUE_X_POSITION_POSITIV, paddingTop - SIZE_UNIT_DP);
        axisLabels.add(new AxisLabel(maxValue, VALUE_X_POSITION_POSITIV, paddingTop + SIZE_TEXT_DP - VALUE_OFFSET));
        axisLabels.add(new AxisLabel(midValue, VALUE_X_POSITION_POSITIV, barGridHeight / 2 + paddingTop + SIZE_TEXT_DP - VALUE_OFFSET));
        axisLabels.add(new AxisLabel(minValue, VALUE_X_POSITION_POSITIV, height - paddingBottom + SIZE_TEXT_DP - VALUE_OFFSET));
    }

    /**
     * Sets the horizontal bar positions and the dates of the fully visible range
     */
    private void setInitTimeStamps() {

        // Uses the same horizontal layout as onDraw: the bar at currentTripIndex is centred in the
        // grid, and every other bar is shifted by its index distance times barWidth + BAR_SPACING,
        // minus scrollX.
        float rightEdge = barGridWidth / 2 + PADDING_LEFT;
        float leftEdge = rightEdge - barWidth / 2;
        float offset = (barWidth + BAR_SPACING) * (0 - currentTripIndex);
        float startPos = leftEdge + offset;

        int n = 1;
        // Visits bars from last to first. The first fully visible bar met sets endDate, and each
        // further one overwrites startDate, so it ends with the leftmost. If no bar lies fully
        // inside the paddings, both dates keep their earlier values.
        for (int i = barList.size(); i >= 1; i--) {

            Bar bar = barList.get(i - 1);

            // The positions are stored on the bars, so getBar can hit-test before the next draw.
            bar.left = startPos + (barWidth + BAR_SPACING) * (i - 1) - scrollX;
            bar.right = startPos + (barWidth + BAR_SPACING) * (i - 1) + barWidth - scrollX;

            if (bar.left >= PADDING_LEFT && bar.right <= width - PADDING_RIGHT) {
                if (n == 1) {
                    endDate.setTime(bar.date);
                    n = 0;
                }
                startDate.setTime(bar.date);
            }
        }
    }

    /**
     * Draws the grid, labels and bars
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw the grid lines

        for (float[] coordinates : gridCoordinates) {
            // Grid lines and labels were precomputed in calculateStaticContent; drawing only
            // replays them.
            canvas.drawLines(coordinates, gridPaint);
        }

        // draw the grid labels
        for (AxisLabel label : axisLabels) {
            canvas.drawText(label.text, label.x, label.y, textPaint);
        }

        // draw the unit label
        if (unitAxisLabel != null) {
            canvas.drawText(unitAxisLabel.text, unitAxisLabel.x, unitAxisLabel.y, unitPaint);
        }

        if (barList.isEmpty()) {
            return;
        }

        // Example with DP 1, a 700 px grid, 96 px bars and currentTripIndex 3: the grid centre is
        // 402, leftEdge 354 and startPos 54. Bar 3 lands at 54 + 3·100 = 354, exactly centred
        // while scrollX is 0.
        float rightEdge = barGridWidth / 2 + PADDING_LEFT;
        float leftEdge = rightEdge - barWidth / 2;
        float offset = (barWidth + BAR_SPACING) * (0 - currentTripIndex);
        float startPos = leftEdge + offset;

        final int num = barList.size();
        // draw each single bar
        for (int i = num, n = 1; i >= n; i--) {
            Bar item = barList.get(i - 1);

            item.left = startPos + (barWidth + BAR_SPACING) * (i - 1) - scrollX;
            item.right = startPos + (barWidth + BAR_SPACING) * (i - 1) + barWidth - scrollX;

            // Bars entirely outside the grid draw nothing, but their left and right are still
            // stored for hit-testing.
            if (item.right < PADDING_LEFT || item.left > width - PADDING_RIGHT) {

            } else {

                final float horizontalLinesDistance = barGridHeight / (float) 4;
                // The default lower strip is a LOWER_BAR_SIZE band just below the baseline,
                // separated from it by SPACE_TO_ZERO.
                float YTOP_DOWN = height - paddingBottom + SPACE_TO_ZERO;
                float YBOTTOM_DOWN = height - paddingBottom + LOWER_BAR_SIZE + SPACE_TO_ZERO;

                // draw the bar for the positive values only
                if (!hasNegativeValues) {
                    // Positive bars grow up from the baseline: value 25 at 4 px per unit reaches
                    // 100 px above it. The (int) cast truncates the top to whole pixels.
                    item.top = (int) (height - paddingBottom - item.value * yScale);
                    item.bottom = height - paddingBottom - SPACE_TO_ZERO;

                } else { // draw all values both negative and positive
                    // negative diagrams
                    if (hasOnlyNegativeValues) {
                        // Bars with only negative values hang from the top line, and the lower
                        // strip moves just above that line.
                        item.top = paddingTop;
                        item.bottom = (int) (paddingTop + SPACE_TO_ZERO - item.value * yScale);
                        YTOP_DOWN = paddingTop - LOWER_BAR_SIZE - SPACE_TO_ZERO;
                        YBOTTOM_DOWN = paddingTop - SPACE_TO_ZERO;
                    } else {
                        // DIFF_BOTTOM_LINE is the zero position. Bars start two SPACE_TO_ZERO away
                        // from the strip edges on either side of it.
                        final float DIFF_BOTTOM_LINE = height
                                                       - paddingBottom
                                                       - linesForNegative
                                                         * horizontalLinesDistance;
                        final float totalCenterLineHeight = LOWER_BAR_SIZE + 2 * SPACE_TO_ZERO;

                        YTOP_DOWN = DIFF_BOTTOM_LINE - totalCenterLineHeight / 2 + SPACE_TO_ZERO;
                        YBOTTOM_DOWN = DIFF_BOTTOM_LINE + totalCenterLineHeight / 2
                                       - SPACE_TO_ZERO;

                        if (item.value < 0) {
                            // A negative value makes value·yScale negative, so subtracting it
                            // moves the bottom edge below the zero position.
                            item.top = YBOTTOM_DOWN + SPACE_TO_ZERO * 2;
                            item.bottom = (int) (DIFF_BOTTOM_LINE - item.value * yScale);

                        } else {
                            item.top = (int) (DIFF_BOTTOM_LINE - item.value * yScale);
                            item.bottom = YTOP_DOWN - SPACE_TO_ZERO * 2;
                        }
                    }
                }

                // An exact zero draws only the lower strip, so a trip with value 0 still shows a
                // marker.
                final boolean hideBar = Float.compare(item.value, 0.0f) == 0;

                final float barLeftBoundary = item.left;
                final float barRightBoundary = item.right;
                final float top = item.top;
                final float bottom = item.bottom;

                Paint paint;
                // The empty-state paint replaces the bar's own paint, but a pressed bar still
                // switches to a pressed paint below.
                if (isEmptyState) {
                    paint = emptyBarPaint;
                } else {
                    paint = item.paint;
                }


                // A press highlight lasts only until resetPressedState is set. The next frame
                // clears isPressed, so the highlight does not return when the flag is cleared
                // again.
                if(!resetPressedState && item.isPressed) {
                    // Bars carrying any highlight gradient switch to the pressed gradient; all
                    // others use the flat pressed paint.
                    if(item.paint.equals(colorBarPaint) || item.paint.equals(colorBarNegativeFadeOutPaint) ||
                            item.paint.equals(colorBarFadeOutPaint)) {
                        paint = colorBarPressedPaint;
                    } else {
                        paint = pressedBarPaint;
                    }
                } else {
                    item.isPressed = false;
                }

                // Bars crossing a side padding are clipped to the grid edge, both the value bar
                // and its lower strip.
                if (barLeftBoundary < PADDING_LEFT) {
                    // hide upper bar if necessary
                    if (!hideBar) {
                        canvas.drawRect(PADDING_LEFT, top, barRightBoundary, bottom, paint);
                    }
                    // draw lower bar
                    canvas.drawRect(PADDING_LEFT, YTOP_DOWN, barRightBoundary, YBOTTOM_DOWN, paint);
                } else if (barRightBoundary > width - PADDING_RIGHT) {
                    // hide upper bar if necessary
                    if (!hideBar) {
                        canvas.drawRect(barLeftBoundary, top, width - PADDING_RIGHT, bottom, paint);
                    }
                    // draw lower bar
                    canvas.drawRect(barLeftBoundary, YTOP_DOWN, width - PADDING_RIGHT, YBOTTOM_DOWN, paint);
                } else {
                    if (!hideBar) { // hide upper bar if necessary:
                        canvas.drawRect(barLeftBoundary, top, barRightBoundary, bottom, paint);
                    }
                    // draw lower bar
                    canvas.drawRect(barLeftBoundary, YTOP_DOWN, barRightBoundary, YBOTTOM_DOWN, paint);
                }
            }
        }

        // Each frame advances a running fling; animateScroll requests the next frame itself until
        // the fling ends.
        animateScroll();
    }


    /**
     * Formats minutes as hours and two-digit minutes: 90 gives 1:30, 60 gives 1:00.
     */
    private static String getStringFromTimeValue(int timeValue) {
        final long hours = TimeUnit.MINUTES.toHours(timeValue);
        long min = TimeUnit.MINUTES.toMinutes(timeValue) - 60 * hours;
        return String.format("%d:%02d", hours, min);
    }

    private void animateScroll() {
        if (animation) {
            // Once the grid centre leaves the bar range, the velocity is zeroed, so this frame
            // ends the animation.
            if (isOutOfBounds()) {
                flyVelocityX = 0;
            } else {
                // Each frame moves by a fiftieth of the velocity, which then decays by 20%.
                // Starting at 2000 the steps are 40, 32, 25.6 … px; the fling stops after 14
                // frames, when the velocity falls below 100, having moved about 191 px.
                scrollX -= flyVelocityX / 50;
                flyVelocityX *= 0.8f;
            }

            // The bar under the grid centre is highlighted on every frame, so the highlight
            // follows the motion.
            final int id = getBar(PADDING_LEFT + barGridWidth / 2);

            preSelectBar(id);

            // reached the end of the animation
            if (Math.abs(flyVelocityX) < 100) {
                animation = false;
                // On stop the scroll offset is dropped and the selection re-centres on the bar
                // under the centre. -1 and -2 (past the last or before the first bar) snap to the
                // nearest end, and -3 selects nothing.
                scrollX = 0;

                if (id >= 0) {
                    selectTripWithIndex(id);
                } else if (id == -1) {
                    selectTripWithIndex(barList.size() - 1);
                } else if (id == -2) {
                    selectTripWithIndex(0);
                }

                return;
            }
            invalidate();
        }
    }

    /**
     * Determines the action to be performed (bar select, scroll position change,
     * zooming etc.) and requests a redraw
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // In empty state every touch is consumed without any effect.
        if (isEmptyState) {
            return true;
        } else {
            // Two or more pointers are a pinch: the change in horizontal finger spread since the
            // previous event goes to calculateBarWidth, so spreading by 30 px widens bars by up to
            // 30 px within the limits. These events are not forwarded to the gesture detector.
            if (event.getPointerCount() >= 2) {

                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    distance1 = Math.abs(event.getX(0) - event.getX(1));
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    distance2 = Math.abs(event.getX(0) - event.getX(1));
                    calculateBarWidth(distance2 - distance1);
                    distance1 = distance2;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    distance1 = 0;
                    distance2 = 0;
                }

                resetPressedState = true;
                invalidate();

                return false;
            } else {
                // one finger was released
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                    // Lifting the last finger commits the bar under the grid centre as the
                    // selection and drops the scroll offset, with the same -1 and -2 end handling
                    // as the fling.
                    resetPressedState = true;

                    final int barId = getBar(PADDING_LEFT + barGridWidth / 2);
                    distance1 = distance2;
                    scrollX = 0;

                    if (barId >= 0) {
                        selectTripWithIndex(barId);
                    } else if (barId == -1) {
                        selectTripWithIndex(barList.size() - 1);
                    } else if (barId == -2) {
                        selectTripWithIndex(0);
                    }
                }
            }
            // Single-finger events, including the release handled above, still reach the gesture
            // detector. The release is therefore processed here before any onFling, which then
            // starts from the re-centred selection with scrollX at 0.
            this.gestureDetectorCompat.onTouchEvent(event);
            return true;
        }
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        if (isEmptyState) {
            return true;
        } else {
            // Starts scroll tracking at the touch x; onScroll measures each step from this
            // position.
            distanceSum = 0;
            distance1 = event.getX();
            return true;
        }
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        if (isEmptyState) {
            return true;
        } else {
            resetPressedState = true;

            // Any hit selects the bar, including a gap that getBar assigns to a neighbour. Taps
            // beyond either end only clear the press highlight on redraw.
            final int barId = getBar((int) event.getX());

            if (barId >= 0) {
                selectTripWithIndex(barId);
                return true;
            }
            invalidate();
            return true;
        }
    }

    @Override
    public boolean onScroll(final MotionEvent event1, final MotionEvent event2, final float distanceX,
                            final float distanceY) {

        if (isEmptyState) {
            return true;
        } else {
            resetPressedState = true;

            // Uses the finger's own x positions instead of the detector's distanceX: moving from
            // 200 to 230 lowers scrollX by 30, shifting every bar 30 px to the right.
            distance2 = event2.getX();
            distanceSum = distance2 - distance1;
            scrollX = scrollX - distanceSum;

            // The bar under the grid centre becomes the highlighted one while dragging.
            final int barId = getBar(PADDING_LEFT + barGridWidth / 2);

            if (barId >= 0) {
                // An event is posted only when the centred bar does not already carry
                // colorBarPaint, which suppresses repeats while the same bar stays centred.
                // Highlighted faded bars use other paints, so they are posted again on each step.
                if (!barList.get(barId).paint.equals(colorBarPaint)) {

                    preSelectBar(barId);

                    // The visible-range dates are estimated from the centred bar, as in
                    // selectTripWithIndex, but currentTripIndex stays unchanged until the finger
                    // lifts.
                    startDate.setTime(getFirstPartiallyVisibleBar(barId).date);
                    endDate.setTime(getLastPartiallyVisibleBar(barId).date);

                    EventBus.getDefault().post(
                            new SelectedTripChangedEvent(barId, startDate.getTime(), endDate.getTime()));
                } else {
                    preSelectBar(barId);
                }
            }

            distance1 = distance2;

            invalidate();

            return true;
        }
    }

    @Override
    public boolean onFling(final MotionEvent me1, final MotionEvent me2, final float velocityX,
                           final float velocityY) {
        if (isEmptyState) {
            return true;
        } else {
            resetPressedState = true;
            // A fling only starts while the grid centre is over a bar; the animation itself then
            // runs from onDraw through animateScroll.
            if (!isOutOfBounds()) {
                animation = true;
                flyVelocityX = velocityX;
            }
            return true;
        }
    }

    @Override
    public void onShowPress(final MotionEvent event) {
        if (!isEmptyState) {
            // Highlighting on press happens only while setIsLongPress has enabled it; otherwise
            // presses have no visual effect.
            if (isLongPress) {
                final int selectedBar = getBar((int) event.getX());
                if (selectedBar >= 0) {
                    setBarHighlighted(selectedBar);
                }
            }
        }
    }

    /**
     * Enables both the press highlight and the long-press delete dialog.
     */
    public void setIsLongPress(final boolean isLongPress) {
        this.isLongPress = isLongPress;
    }

    @Override
    public void onLongPress(final MotionEvent event) {
        if (!isEmptyState) {
            if (isLongPress) {
                final int selectedBar = getBar((int) event.getX());
                if (!barList.isEmpty() && selectedBar >= 0 && selectedBar < barList.size()) {
                    // The dialog text shows the trip's short date and time from
                    // unitSpec.getDateTimePairShort.
                    final Pair<String, String> dateTimePair = unitSpec.getDateTimePairShort(barList.get(selectedBar).date);
                    new ConfirmDialog.Builder(getContext())
                    .setTitle(R.string.RTS_PopUpTitle_Delete)
                    .setMessage(getResources().getString(R.string.RTS_PopUp_Question_Delete,
                            dateTimePair.first, dateTimePair.second))
                    .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                        @Override
                        public void run() {
                            // The index is captured when the dialog opens. Confirming removes that
                            // entry from barList and asks TripStatisticsManager to delete the trip
                            // by its timestamp, passing the remaining bar count.
                            final Bar bar = barList.get(selectedBar);
                            barList.remove(selectedBar);
                            TripStatisticsManager.deleteTrip(bar.date, barList.size());
                        }
                    })
                    .addButton(R.string.Overall_BTN_Cancel).show();
                }
            }
        }
    }

    /**
     * Possible return values of this function:
     * >=  0 - normal return value
     * -1 - barid was too big, exceeded to the right
     * -2 - barid was too small, exceeded to the left
     * -3 - no hit at all (sort of undetected error)
     *
     * @param x x-coord.
     * @return bar-ID, -1, -2, -3
     */
    private int getBar(float x) {
        if (!barList.isEmpty()) {

            // Hit-tests against the left and right positions stored by the last onDraw or
            // setInitTimeStamps.
            for (int i = 0; i < barList.size(); i++) {
                Bar bar = barList.get(i);
                if (bar.left <= x && x <= bar.right) {
                    return i;
                }
            }

            // A point past the last bar's right edge gives -1; a point before the first bar's left
            // edge gives -2.
            if (barList.get(barList.size() - 1).right < x) {
                return -1;
            }

            if (barList.get(0).left > x) {
                return -2;
            }

            // A point in a gap resolves to a neighbour. Gaps at indices above currentTripIndex go
            // to the bar on their right; the rest, including the gap right after the current bar,
            // go to the bar on their left.
            for (int i = 0; i < barList.size() - 1; i++) {
                Bar cur = barList.get(i);
                Bar next = barList.get(i + 1);

                if ((cur.right < x) && (x < next.left)) {
                    if (i > currentTripIndex) {
                        return i + 1;
                    } else {
                        return i;
                    }
                }
            }
        }
        // -3 means the list is empty or no position matched.
        return -3;
    }

    /**
     * Marks the given bar as the current one and resets the paint of the previous one
     *
     * @param barId the id of a bar
     */
    private void preSelectBar(final int barId) {

        if (!barList.isEmpty() && barId >= 0 && barId < barList.size()) {
            // Nothing changes unless oldTripIndex is also in range. Then the old bar's normal
            // paint is restored before the new bar is highlighted, so the highlight moves rather
            // than being copied.
            if (oldTripIndex >= 0 && oldTripIndex < barList.size()) {
                final Bar bar = barList.get(oldTripIndex);
                bar.paint = getColorForBar(bar);

                final Bar currentBar = barList.get(barId);
                currentBar.paint = getColorForCurrentBar(currentBar);
                this.oldTripIndex = barId;
            }
        }
    }

    private Paint getColorForBar(Bar bar) {
        return getColorForBar(bar.value, bar.isFadeOut);
    }

    /**
     * Non-faded bars share barPaint whatever their sign; only faded bars pick a gradient for their
     * direction.
     */
    private Paint getColorForBar(final float value, final boolean isFadeOut) {
        if (value < 0) {
            if (isFadeOut) {
                return barNegativeFadeOutPaint;
            }

            return barPaint;
        }

        if (isFadeOut) {
            return barFadeOutPaint;
        }

        return barPaint;
    }


    /**
     * Makes the same sign and fade choice as getColorForBar, but returns the highlight gradients.
     */
    private Paint getColorForCurrentBar(Bar bar) {
        if (bar.value < 0) {
            if (bar.isFadeOut) {
                return colorBarNegativeFadeOutPaint;
            }

            return colorBarPaint;
        }

        if (bar.isFadeOut) {
            return colorBarFadeOutPaint;
        }

        return colorBarPaint;
    }


    /**
     * True when the grid centre is past either end of the bars or nothing matched. Gaps between
     * bars count as inside, because getBar maps them to a neighbour.
     */
    private boolean isOutOfBounds() {
        float center = PADDING_LEFT + barGridWidth / 2;
        return getBar(center) < 0;
    }

    /**
     * A text drawn at a fixed position of the graph: a y-axis value or the unit.
     */
    private static final class AxisLabel {
        /**
         * text, x and y go unchanged to Canvas.drawText, so y is the text baseline.
         */
        final String text;
        final float x;
        final float y;

        AxisLabel(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }
    }
}

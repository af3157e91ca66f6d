/*
 * Shows a place's opening hours as a collapsible panel: a line with today's hours and, when
 * expanded, one row per weekday followed by a divider. bind() hides the whole view when there are
 * no hours, otherwise it collapses, computes today's text and rebuilds the seven rows. The fields
 * are filled by OpeningTimesView_ after inflation, and its click handler expands the panel while
 * collapse() reverses it. todayOpeningTime is shared so collapse() can restore the today line.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.main.ui.DividerView_;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.joda.time.LocalDate;

public class OpeningTimesView extends LinearLayout {

    /**
     * Ordered Monday to Sunday, so the Joda weekday number 1..7 minus one is the index.
     */
    private static final int[] WEEKDAY_RESOURCE_IDS = {
        R.string.Overall_Time_Monday_long,
        R.string.Overall_Time_Tuesday_long,
        R.string.Overall_Time_Wednesday_long,
        R.string.Overall_Time_Thursday_long,
        R.string.Overall_Time_Friday_long,
        R.string.Overall_Time_Saturday_long,
        R.string.Overall_Time_Sunday_long
    };
    /**
     * These view fields stay null until OpeningTimesView_ assigns them in onViewChanged; bind and
     * collapse need them set.
     */
    RelativeLayout toggleOpeningTimesClickContainer;
    LinearLayout openingTimesContainer;
    ImageView ivToggleIndicator;
    TextView tvTodayOpenTime;
    TextView tvToggleLabel;
    DividerView bottomDivider;
    /**
     * Written by bind and read back by collapse to refill the today line.
     */
    private String todayOpeningTime;

    public OpeningTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public final void bind(GooglePlaceGeoModel googlePlace) {

        if (!googlePlace.hasOpeningHours()) {
            setVisibility(GONE);
            return;
        }

        collapse();

        setVisibility(VISIBLE);

        // Joda's getDayOfWeek gives Monday = 1 to Sunday = 7, the same order as
        // WEEKDAY_RESOURCE_IDS; on a Sunday it yields 7, so the last row is highlighted and Google
        // day 0 is looked up.
        int dayOfWeek = LocalDate.now().getDayOfWeek();
        todayOpeningTime = getTimeStringForDay(googlePlace, mapArrayIndexToGooglePlaceDay(dayOfWeek));
        tvTodayOpenTime.setText(todayOpeningTime);

        // Clears rows from any earlier bind so rebinding does not append a second week.
        openingTimesContainer.removeAllViews();

        for (int day = 1; day <= WEEKDAY_RESOURCE_IDS.length; day++) {
            boolean isToday = (day == dayOfWeek);
            OpeningTimesDayView tempDay = OpeningTimesDayView_.build(getContext());

            String time = getTimeStringForDay(googlePlace, mapArrayIndexToGooglePlaceDay(day));
            String dayName = getResources().getString(WEEKDAY_RESOURCE_IDS[day - 1]);

            tempDay.tvDayLabel.setText(dayName);
            tempDay.tvTimeLabel.setText(time);
            if (isToday) {
                tempDay.tvDayLabel.setTextColor(ContextCompat.getColor(tempDay.getContext(), R.color.t2));
                tempDay.tvDayLabel.setTypeface(tempDay.getTypefaceBold());
                tempDay.tvTimeLabel.setTextColor(ContextCompat.getColor(tempDay.getContext(), R.color.t2));
                tempDay.tvTimeLabel.setTypeface(tempDay.getTypefaceBold());
            }
            openingTimesContainer.addView(tempDay);

            // Only the last row (day 7) gets a non-indented divider; rows 1 to 6 get indented
            // ones.
            boolean hasNextDay = (day < WEEKDAY_RESOURCE_IDS.length);
            // A 1 dp divider converted to pixels, e.g. 2 px on a screen of density 2.
            int dividerHeight = (int) LayoutUtils.convertDPToPixel(getContext(), 1);
            LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
            DividerView dividerView = DividerView_.build(getContext());
            dividerView.setLayoutParams(dividerParams);
            dividerView.setPadding(0, (int) LayoutUtils.convertDPToPixel(getContext(), 5), 0, 0);
            dividerView.setIndentDivider(hasNextDay);
            openingTimesContainer.addView(dividerView);
        }

    }

    private String getTimeStringForDay(GooglePlaceGeoModel result, int day) {
        String time = result.getOpeningHours().getTimeStringForDay(getContext(), day);

        // An empty string from the opening hours means no hours that day and is shown as the
        // localized "closed" text.
        if (time.length() == 0) {
            time = getContext().getString(R.string.Splitview_Text_Closed);
        }
        return time;
    }

    final void collapse() {
        openingTimesContainer.setVisibility(GONE);
        tvToggleLabel.setText(getResources().getString(R.string.Splitview_Text_Today));
        tvTodayOpenTime.setVisibility(VISIBLE);
        tvTodayOpenTime.setText(todayOpeningTime);
        ivToggleIndicator.setImageResource(R.drawable.icn_arrow_down_01_c01);
        bottomDivider.setIndentDivider(false);
    }

    /**
     * Maps the weekday (Monday = 1 ... Sunday = 7) to the Google Places day index,
     * where Sunday is 0.
     */
    private static int mapArrayIndexToGooglePlaceDay(int weekday) {
        // Example: weekday 7 (Sunday) gives 0, weekday 3 (Wednesday) stays 3.
        if (weekday == 7) {
            return 0;
        }
        return weekday;
    }
}

/*
 * Header view shown behind a pull-to-refresh gesture, turning drag state and drag progress into
 * label text, two step icons and a loading layout. Callers pass drag fractions to
 * updateLevel1Progress and updateLevel2Progress and state changes to updateForPullState, while
 * startLoading and stopLoading swap the icons and header label for the progress layout and back.
 * The timestamp given to updateLastUpdateLabel is stored so that returning to the first drag stage
 * can redraw the relative time. Full level-two progress restarts a two-second animation on the
 * first-level icon, and lower progress cancels and resets it.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshDragState;
import de.tellero.carnet.app.main.overview.pulltorefresh.ui.PullToRefreshContainerView.RefreshLevel;
import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.StringFormatter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.concurrent.TimeUnit;

@EViewGroup (R.layout.view_pull_to_refresh)
public class PullToRefreshBackgroundView extends RelativeLayout
{
	@Bean
	StringFormatter stringFormatter;

	@Bean
	UnitSpec unitSpec;

	@ViewById
	TextView tvHeaderLabel;

	@ViewById
	TextView tvProgress;

	@ViewById
	RefreshStepImageView refreshFirstLevelView;

	@ViewById
	RefreshStepImageView refreshSecondLevelView;

	@ViewById
	LinearLayout progressLayout;

	// Last timestamp passed to updateLastUpdateLabel; 0 is shown as the no-data text.
	private long lastRefreshTimeStamp;


	public PullToRefreshBackgroundView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public void setPaddingInfoText(float paddingInPixel)
	{
		// Only the bottom padding changes; the cast truncates fractional pixels, so 12.7 becomes
		// 12.
		tvHeaderLabel.setPadding(tvHeaderLabel.getPaddingLeft(), tvHeaderLabel.getPaddingTop(), tvHeaderLabel.getPaddingRight(), (int) paddingInPixel);
	}


	public final void updateLastUpdateLabel(final long lastUpdateTimestamp)
	{
		lastRefreshTimeStamp = lastUpdateTimestamp;
		// Zero means no known refresh; otherwise the elapsed milliseconds are formatted, e.g.
		// 90000 for a refresh 90 seconds ago.
		if (lastUpdateTimestamp != 0)
		{
			long diff = System.currentTimeMillis() - lastUpdateTimestamp;
			tvHeaderLabel.setText(DateUtils.getRefreshProgressMessage(getContext(), diff));
		}
		else
		{
			tvHeaderLabel.setText(stringFormatter.getString(R.string.PTR_Text_LastUpdate_Relative, getResources().getString(R.string.VALUE_NO_DATA_TIME), ""));
		}
	}


	public final void updateForPullState(final PullToRefreshDragState state)
	{
		switch (state)
		{
			case DRAG_TO_FIRST_LEVEL:
				// Redraws the relative time from the stored timestamp, replacing any hint text set
				// in later stages.
				updateLastUpdateLabel(lastRefreshTimeStamp);
				break;
			case FIRST_LEVEL_SUCCESS:
				tvHeaderLabel.setText(R.string.PTR_Text_Step1_Release);
				break;
			case DRAG_TO_SECOND_LEVEL:
				tvHeaderLabel.setText(R.string.PTR_Text_Step2_Hint);
				break;
			case SECOND_LEVEL_SUCCESS:
				refreshSecondLevelView.setUseGreenCircleOutline(true);
				refreshSecondLevelView.setImageResource(R.drawable.a_shape_car);
				tvHeaderLabel.setText(R.string.PTR_Text_Step2_Release_Hint);
		}

		// Every other state restores the sleeping car image and drops the green outline, undoing
		// what the success case set.
		if (state != PullToRefreshDragState.SECOND_LEVEL_SUCCESS)
		{
			refreshSecondLevelView.setImageResource(R.drawable.a_shape_car_sleeping);
			refreshSecondLevelView.setUseGreenCircleOutline(false);
		}
	}


	public final void startLoading(final RefreshLevel refreshLevel)
	{
		refreshFirstLevelView.setVisibility(View.INVISIBLE);
		refreshSecondLevelView.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		tvHeaderLabel.setVisibility(View.INVISIBLE);
		// Level 2 only sets the progress text, so the hidden header label keeps whatever text it
		// had.
		if (refreshLevel == RefreshLevel.LEVEL_2)
		{
			tvProgress.setText(getContext().getString(R.string.PTR_Text_Step2_Progressing));
		}
		else
		{
			tvHeaderLabel.setText(getContext().getString(R.string.PTR_Text_Step1_Progressing));
			tvProgress.setText(getContext().getString(R.string.PTR_Text_Step1_Progressing));
		}
		this.setBackgroundResource(R.color.background);
	}


	public final void stopLoading()
	{
		refreshFirstLevelView.setVisibility(View.VISIBLE);
		refreshSecondLevelView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
		tvHeaderLabel.setVisibility(View.VISIBLE);
		this.setBackgroundResource(R.color.background);
	}


	public final void updateLevel1Progress(final float offsetPercent)
	{
		refreshFirstLevelView.setProgressTargetAngle(offsetPercent);
	}


	public final void updateLevel2Progress(final float offsetPercent)
	{
		refreshSecondLevelView.setProgressTargetAngle(offsetPercent);
		final RefreshStepImageView firstLevelView = refreshFirstLevelView;
		// Each call at 1.0 or above restarts the animation from zero, not just the first one.
		if (offsetPercent >= 1.0f)
		{
			// start the countdown timer animation around the first level icon
			if (firstLevelView.timerAnimator != null && firstLevelView.timerAnimator.isStarted())
			{
				// Cancelling first keeps two animators from updating the same icon at once.
				firstLevelView.timerAnimator.cancel();
			}
			// Animates from 0 to 120% of the icon height, e.g. 0 to 120 for a 100 px icon, at
			// linear speed, with each value passed to a TimerUpdateListener bound to that icon.
			firstLevelView.timerAnimator = ValueAnimator.ofInt(0, (int) (firstLevelView.getHeight() + firstLevelView.getHeight() * 0.2f));
			firstLevelView.timerAnimator.setDuration(TimeUnit.SECONDS.toMillis(2L));
			firstLevelView.timerAnimator.setInterpolator(new LinearInterpolator());
			firstLevelView.timerAnimator.addUpdateListener(new TimerUpdateListener(firstLevelView));
			firstLevelView.timerAnimator.start();
		}
		else
		{
			// reset the countdown timer
			if (firstLevelView.timerAnimator != null)
			{
				firstLevelView.timerAnimator.cancel();
			}
			// Returns the icon's timer fields to their starting values, with all three countdown
			// flags false, and invalidate requests a redraw with them.
			firstLevelView.timerCircleRadius = 0;
			firstLevelView.circlesToDraw = 0;
			firstLevelView.useGreenCircleOutline = false;
			firstLevelView.countedDown = new boolean[]{false, false, false};
			firstLevelView.invalidate();
		}
	}


}

/*
 * Builds the editable route-leg row. build() constructs the view and inflates its layout once, and
 * the notifier then calls onViewChanged, which fills the parent's view fields and wires the delete
 * icon. The constructor installs its own notifier only long enough to register itself as listener,
 * then puts the previous one back. A delete click posts a DeleteStopOverEvent carrying the bound
 * leg's destination on the default EventBus.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class EditRouteLegView_ extends EditRouteLegView implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_;
	private final OnViewChangedNotifier onViewChangedNotifier_;

	private EditRouteLegView_(Context context)
	{
		super(context);
		alreadyInflated_ = false;
		onViewChangedNotifier_ = new OnViewChangedNotifier();
		// replaceNotifier returns the notifier that was current before, so it can be put back once
		// registration is done; registration goes to whichever notifier is current, which at this
		// moment is this view's own.
		OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
	}

	/**
	 * The constructor is private, so this is the only way to get an instance, and it always
	 * returns one whose views are already looked up.
	 */
	public static EditRouteLegView build(Context context)
	{
		EditRouteLegView_ view = new EditRouteLegView_(context);
		view.onFinishInflate();
		return view;
	}

	public void onFinishInflate()
	{
		// The flag limits inflation and view lookup to the first call, so a later onFinishInflate
		// only reaches the superclass.
		if (!alreadyInflated_)
		{
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_list_item_edit_tour, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public <T extends View> T internalFindViewById(int i)
	{
		return findViewById(i);
	}

	public void onViewChanged(HasViews hasviews)
	{
		dataContainer = (LinearLayout)hasviews.internalFindViewById(R.id.dataContainer);
		flagContainer = (LinearLayout)hasviews.internalFindViewById(R.id.flagContainer);
		tvName = (TextView)hasviews.internalFindViewById(R.id.tvName);
		tvAddress = (GeoCoderTextView)hasviews.internalFindViewById(R.id.tvAddress);
		ivFlag = (ImageView)hasviews.internalFindViewById(R.id.ivFlag);
		ivDelete = (ImageView)hasviews.internalFindViewById(R.id.ivDelete);
		if(ivDelete != null)
		{
			ivDelete.setOnClickListener(new OnClickListener() {
                public final void onClick(View view)
                {
                    // Without a bound leg the click does nothing.
                    if(routeLeg != null)
                    {
                        EventBus eventbus = EventBus.getDefault();
                        RouteEvents.DeleteStopOverEvent deletestopoverevent = new RouteEvents.DeleteStopOverEvent(routeLeg.getDestination());
                        eventbus.post(deletestopoverevent);
                    }
                }
            });
		}
	}
}

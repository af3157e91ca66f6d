/*
 * Wires a climatisation settings fragment to its singleton managers and its views through the
 * AndroidAnnotations notifier API. onCreate injects the manager fields and registers this fragment
 * as the view-changed listener. onCreateView keeps the parent's view or inflates the default
 * layout, and onViewCreated then triggers onViewChanged, which looks up every widget by id and
 * calls init(). onDestroyView clears those references, and the nested builder always creates this
 * subclass so that this wiring takes place.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtendedClimatisationSettingsFragment_ extends ExtendedClimatisationSettingsFragment implements BeanHolder, HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this fragment's notifier the current one so the listener registration on the next
		// line attaches to it; the previous notifier is put back after super.onCreate, so the swap
		// stays local to this call.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// The manager fields are assigned before super.onCreate so the parent's onCreate can
		// already use them.
		dataSyncManager = DataSyncManager_.getInstance_(getActivity());
		analyticsManager = AnalyticsManager_.getInstance_(getActivity());
		electricVehicleManager = ElectricVehicleManager_.getInstance_(getActivity());
		dataSyncManager = DataSyncManager_.getInstance_(getActivity());
		climatisationSliderValueManager = ClimatisationSliderValueManager_.getInstance_(getActivity(), this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}



	@Override
	@SuppressWarnings("unchecked")
	public <T extends View>
	T internalFindViewById(int id) {
		// This is null before onCreateView and after onDestroyView, so lookups made then return
		// null instead of throwing.
		View view = contentView_;
		if (view == null) {
			return null;
		}
		return (T) view.findViewById(id);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the parent takes precedence; the default layout is inflated only when
		// the parent returns null, with attachToRoot false so the container is not modified here.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_extended_clima_settings, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping these references lets the destroyed hierarchy be collected; onViewChanged
		// assigns them again on the next onViewCreated.
		contentView_ = null;
		sliderView = null;
		containerComfortClima = null;
		tvComfortClimaHeadline = null;
		cbFrontLeft = null;
		cbFrontRight = null;
		cbRearLeft = null;
		cbRearRight = null;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, so contentView_ is set and onViewChanged can resolve the
		// widgets.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T> T getBean(Class<T> beanType) {
		// Lookup is by exact class key, so a type that was never put returns null, and putting the
		// same type again replaces the earlier bean.
		return (T) beans_.get(beanType);
	}

	@Override
	public final <T> void putBean(Class<T> beanType, T bean) {
		beans_.put(beanType, bean);
	}

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each cast assumes the layout's widget type for that id; an id absent from the layout
		// leaves the field null.
		sliderView = (SliderView) hasViews.internalFindViewById(R.id.sliderView);
		containerComfortClima = (LinearLayout) hasViews.internalFindViewById(R.id.containerComfortClima);
		tvComfortClimaHeadline = (HeadlineView) hasViews.internalFindViewById(R.id.tvComfortClimaHeadline);
		cbFrontLeft = (CheckedTextView) hasViews.internalFindViewById(R.id.cbFrontLeft);
		cbFrontRight = (CheckedTextView) hasViews.internalFindViewById(R.id.cbFrontRight);
		cbRearLeft = (CheckedTextView) hasViews.internalFindViewById(R.id.cbRearLeft);
		cbRearRight = (CheckedTextView) hasViews.internalFindViewById(R.id.cbRearRight);
		// init() runs last so it sees every widget field already assigned.
		init();
	}

	public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExtendedClimatisationSettingsFragment> {

		@Override
		public ExtendedClimatisationSettingsFragment build() {
			// The builder instantiates this subclass rather than the parent so injection and view
			// binding run, and it passes the collected arguments on.
			ExtendedClimatisationSettingsFragment fragment_ = new ExtendedClimatisationSettingsFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}

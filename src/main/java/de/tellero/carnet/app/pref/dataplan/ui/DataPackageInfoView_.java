package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Does not implement OnViewChangedListener, so no child views are bound after inflation and the
 * notify call reaches no listener of this class.
 */
public class DataPackageInfoView_ extends DataPackageInfoView
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The formatter and unit fields are filled during construction, before the layout is inflated.
     */
    public DataPackageInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_data_package_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"UncheckedCast", "unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}

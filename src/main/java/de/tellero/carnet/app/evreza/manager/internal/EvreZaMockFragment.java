/*
 * Builds the mock TUI screen on top of the AndroidAnnotations view-binding API. During onCreate it
 * installs its own OnViewChangedNotifier, registers itself and looks up the data sync, analytics
 * and EvreZa managers. onCreateView inflates the mock layout when the superclass supplies no view,
 * and onViewCreated then triggers onViewChanged, which finds the OK and cancel buttons and wires
 * them to the base class handlers. View lookups go through contentView, which onDestroyView clears
 * together with the button references. Beans are kept in a map keyed by their class.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.evreza.ui.view.contract.EvreZaFragmentBuilder;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.sync.DataSyncManager_;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment providing mocked EvreZaFragment
 */
@Keep
public class EvreZaMockFragment extends EvreZaBaseFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the view references keeps no detached views alive; onViewChanged binds new
        // buttons when the next view is created.
        contentView = null;
        okButton = null;
        cancelButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that the registerOnViewChangedListener call
        // inside init registers with it; the previous notifier is put back only after
        // super.onCreate, so any registration there also lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass so contentView is set and the button lookups in onViewChanged
        // can find their views.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The base class OK and cancel handlers report their answer to this manager.
        evreZaHandler = EvreZaManager4.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass result wins; the mock layout is inflated only when it returns null.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_dky_mock_tui, container, false);
        }
        return contentView;
    }

    /**
     * Binds the OK and cancel buttons and their listeners
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        okButton = (Button) hasViews.internalFindViewById(R.id.btnOk);
        cancelButton = (Button) hasViews.internalFindViewById(R.id.btnCancel);
        // A button missing from the layout is left null and gets no listener.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMockFragment.this.onOkClicked();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaMockFragment.this.onCancelClicked();
                }
            });
        }
    }

    /**
     * @return new EvreZaFragmentBuilder instance
     */
    public static EvreZaFragmentBuilder createMockHelper() {
        return new EvreZaFragmentBuilder();
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a class never put returns null.
        return (T) beans.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView;
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no view, so every lookup returns
            // null.
            return null;
        }
        return view.findViewById(id);
    }
}

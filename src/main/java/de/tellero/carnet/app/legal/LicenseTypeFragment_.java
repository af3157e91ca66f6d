/*
 * Generated subclass that wires LicenseTypeFragment into the fragment lifecycle. onCreate
 * registers this fragment for view callbacks, reads the licenseTypeEnum argument and obtains the
 * manager singletons. onCreateView supplies the layout, and onViewCreated fires onViewChanged,
 * which binds licenseTextView and calls init. loadLicenseTypeText is moved to a background thread
 * and updateUi back to the UI thread, so the asset read never runs on the main thread.
 * FragmentBuilder_ creates instances and stores the chosen enum in the argument Bundle.
 */
package de.tellero.carnet.app.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.legal.model.LicenseType;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LicenseTypeFragment_
    extends LicenseTypeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Same key for the builder setter and injectFragmentArguments_, so both sides must agree on
     * it.
     */
    public final static String LICENSE_TYPE_ENUM_ARG = "licenseTypeEnum";
    /**
     * internalFindViewById searches this root view and returns null once onDestroyView clears it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment store for getBean/putBean keyed by class; getBean returns null for a class that
     * was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier means the registration inside init_ attaches to it.
        // The previous notifier is restored after super.onCreate so other components see their own
        // notifier again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it returns one, otherwise inflates
        // fragment_license_type without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_license_type, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed hierarchy; a new view creation rebinds licenseTextView
        // through onViewChanged.
        contentView_ = null;
        licenseTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected in onCreate, before any view exists, so licenseTypeEnum is set by
        // the time onViewChanged calls init.
        injectFragmentArguments_();
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies registered listeners, here this fragment, after the view is available, so the
        // lookup in onViewChanged can find licenseTextView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LicenseTypeFragment_.FragmentBuilder_ builder() {
        return new LicenseTypeFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> classType) {
        return ((T) beans_ .get(classType));
    }

    @Override
    public <T> void putBean(Class<T> classType, T bean) {
        beans_ .put(classType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        licenseTextView = ((ClickableTextView) hasViews.internalFindViewById(R.id.licenseTextView));
        // Runs on every view creation, so the license text is reloaded each time the view is
        // rebuilt.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_ .containsKey(LICENSE_TYPE_ENUM_ARG)) {
                // Without the key, the field keeps its current value, which is null on a fresh
                // instance. A switch on a null enum in LicenseType throws NullPointerException,
                // and the background task hands it to the default uncaught exception handler.
                licenseTypeEnum = ((LicenseType.LicenseTypeEnum) args_ .getSerializable(LICENSE_TYPE_ENUM_ARG));
            }
        }
    }

    @Override
    void updateUi(final String loadedText) {
        // loadLicenseTypeText calls updateUi from a background thread, so the text is posted to
        // the UI thread with no delay before it touches the view.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LicenseTypeFragment_.super.updateUi(loadedText);
            }
        }, 0L);
    }

    @Override
    void loadLicenseTypeText() {
        // Runs the superclass load, including the asset read, on a background executor with no id,
        // no delay and no serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LicenseTypeFragment_.super.loadLicenseTypeText();
                } catch (Throwable e) {
                    // Any Throwable is passed explicitly to the default uncaught exception handler
                    // on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LicenseTypeFragment_.FragmentBuilder_, LicenseTypeFragment>
    {


        @Override
        public LicenseTypeFragment build() {
            LicenseTypeFragment_ fragment_ = new LicenseTypeFragment_();
            // The builder's args Bundle becomes the fragment arguments, so the enum is stored
            // where injectFragmentArguments_ reads it.
            fragment_.setArguments(args);
            return fragment_;
        }

        public LicenseTypeFragment_.FragmentBuilder_ licenseTypeEnum(LicenseType.LicenseTypeEnum licenseTypeEnum) {
            // Returns the builder for chaining, for example
            // builder().licenseTypeEnum(LicenseTypeEnum.MIT).build().
            args.putSerializable(LICENSE_TYPE_ENUM_ARG, licenseTypeEnum);
            return this;
        }

    }

}

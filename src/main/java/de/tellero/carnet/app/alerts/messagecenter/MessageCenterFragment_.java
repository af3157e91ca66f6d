/*
 * Subclass of MessageCenterFragment that supplies the fragment's collaborators and view references
 * before the parent's logic uses them. onCreate fills the manager and adapter fields and registers
 * this fragment with its own notifier. onCreateView inflates fragment_messagecenter when the
 * parent returns no view, and onViewCreated fires the notifier. Its onViewChanged looks up each
 * child view and then calls init(), and onDestroyView clears the view fields again. Instances come
 * from builder(), whose build() creates this subclass and hands over the builder's arguments.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageCenterFragment_
    extends MessageCenterFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects the listeners registered during onCreate and is fired
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backs getBean and putBean, keyed by class. A class with no stored bean yields null, and
     * putting the same class again replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        @SuppressWarnings("unchecked")
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration on the next line
        // lands on it. The returned notifier is kept so it can be restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        violationsListAdapter = MessageCenterListAdapter_.getInstance_(getActivity(), this);
        alertsManager = AlertsManager_.getInstance_(getActivity());
        // The fields are assigned before super.onCreate so that the parent's onCreate can already
        // use them.
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so registrations made elsewhere later are not attached
        // to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only a null result leads to the default layout. It is
        // inflated without attaching to container because the framework adds the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_messagecenter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after contentView_ is set, so the lookups there search the new
        // view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed hierarchy be released; onViewChanged
        // fills them again for the next view.
        contentView_ = null;
        genericsEmptyStateView = null;
        expiredLayout = null;
        listView = null;
        ivExpiredImage = null;
        tvExpiredHeader = null;
        tvExpiredContent = null;
        emptyLayout = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so any lookup in that window
        // yields null fields.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout; of these fields, only
        // listView is checked here before use.
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        expiredLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.expiredLayout));
        listView = ((ListView) hasViews.internalFindViewById(R.id.lvViolations));
        ivExpiredImage = ((ImageView) hasViews.internalFindViewById(R.id.ivExpiredImage));
        tvExpiredHeader = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredHeader));
        tvExpiredContent = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredContent));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyLayout));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    parent.getAdapter().getItem(position);
                }

            }
            );
        }
        // init() runs last, after every view field has been assigned.
        init();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MessageCenterFragment> {


        @Override
        public MessageCenterFragment build() {
            // build() returns this subclass so that the setup above takes place; args holds
            // whatever was put into the builder.
            MessageCenterFragment_ fragment_ = new MessageCenterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Gives the service debug screen its data and views: onCreate reads a ServiceInfo from the
 * fragment arguments, assigns the managers and updates the toolbar, all before the parent's
 * onCreate. Once the view exists, onViewCreated fires the notifier and onViewChanged serializes
 * that ServiceInfo to XML into a text view. The builder's serviceInfo method stores the value
 * under the same "serviceInfo" key that onCreate reads, so the screen only has data when it is
 * built through builder() with that setter.
 */
package de.tellero.carnet.app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.simpleframework.xml.Serializer;

public final class ServiceDebugInfoFragment_ extends ServiceDebugInfoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without arguments or without the key, serviceInfo keeps its previous value, which is
        // null for a fresh instance.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("serviceInfo")) {
                serviceInfo = ((ServiceInfo) args_.getParcelable("serviceInfo"));
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // Called after serviceInfo is read because the toolbar title uses its service id; when the
        // argument is missing, this throws a NullPointerException.
        updateToolbar();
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout, inflated only when the parent's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.a_fragment_service_debug_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The text view reference is dropped with the destroyed hierarchy; onViewChanged sets it
        // again on recreation.
        tvXml = null;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ServiceDebugInfoFragment_ .FragmentBuilder_ builder() {
        return new ServiceDebugInfoFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvXml = ((TextView) hasViews.internalFindViewById(R.id.tvXml));
        // Show the service info serialized as XML
        Serializer serializer = SerializerProvider.getSerializer();
        StringWriter writer = new StringWriter();
        // Any exception from serialization is logged, and the text view keeps whatever text the
        // layout gave it.
        try {
            serializer.write(serviceInfo, writer);
            tvXml.setText(writer.toString());
        } catch (Exception e) {
            L.e(e);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ServiceDebugInfoFragment_ .FragmentBuilder_, ServiceDebugInfoFragment>
    {


        @Override
        public ServiceDebugInfoFragment build() {
            ServiceDebugInfoFragment_ fragment_ = new ServiceDebugInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ServiceDebugInfoFragment_ .FragmentBuilder_ serviceInfo(ServiceInfo serviceInfo) {
            // The key must match the one onCreate reads, or the fragment gets no service info.
            args.putParcelable("serviceInfo", serviceInfo);
            return this;
        }

    }

}

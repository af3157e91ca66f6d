/*
 * Concrete fragment class that PermissionManagementFragment.acquire() creates through builder(),
 * adding the AndroidAnnotations view and bean support. It holds the content view between
 * onCreateView and onDestroyView so internalFindViewById can look up children. It fires its own
 * notifier after onViewCreated and stores beans in a per-instance map keyed by class.
 */
package de.tellero.carnet.app.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionManagementFragment_
    extends PermissionManagementFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView, after onDestroyView, or when the parent created no
        // view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while the parent's onCreate runs, so any
        // listener registered during that call attaches here. The previous notifier is then put
        // back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment is retained across activity recreation, so the view reference is dropped
        // here to avoid holding on to a destroyed view.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) { return ((T) beans_.get(clazz)); }

    @Override
    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public final static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PermissionManagementFragment>
    {

        @Override
        public PermissionManagementFragment build() {
            PermissionManagementFragment_ fragment_ = new PermissionManagementFragment_();
            // args is the argument Bundle gathered by the FragmentBuilder base class, attached
            // before the fragment is handed out.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Subclass that attaches EnrollmentFindVinFragment to its layout. onCreateView inflates the simple
 * text layout unless the superclass supplies a view, onViewCreated triggers onViewChanged through
 * the fragment's own notifier, and onViewChanged binds the clickable text view and then fills it
 * through initSimpleTextBaseFragment. onDestroyView drops the view references again, and builder()
 * creates instances with their arguments.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the clickable text view of the simple text layout and fills it once the view exists.
 */
public final class EnrollmentFindVinFragment_ extends EnrollmentFindVinFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifiers are swapped around super.onCreate so the listener registration lands on
        // this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static final FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null while no content view exists.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A superclass view wins; the simple text layout is inflated only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_simple_text, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are cleared, so the destroyed view hierarchy is not held until the next
        // onCreateView.
        contentView_ = null;
        clickableTextView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the superclass's own onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast from the map; a class that was never put yields null.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        clickableTextView = hasViews.internalFindViewById(R.id.clickableTextView);
        // The text is filled only after the view is bound.
        initSimpleTextBaseFragment();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EnrollmentFindVinFragment> {

        @Override
        public EnrollmentFindVinFragment build() {
            // Builds the subclass so the view binding above takes effect, with the builder's
            // arguments attached.
            EnrollmentFindVinFragment_ fragment_ = new EnrollmentFindVinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

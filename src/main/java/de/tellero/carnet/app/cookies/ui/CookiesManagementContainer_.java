/*
 * Inflates view_cookies_management_container into the container and binds its two views. The
 * constructor registers this object with its own notifier. onFinishInflate then inflates once and
 * tells that notifier, which calls onViewChanged to look up the views by id. When the container is
 * created in code, build must be used because it calls onFinishInflate itself; inflating from XML
 * calls it instead.
 */
package de.tellero.carnet.app.cookies.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CookiesManagementContainer_
    extends CookiesManagementContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate adding the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CookiesManagementContainer_(Context context) {
        super(context);
        init_();
    }

    public CookiesManagementContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CookiesManagementContainer build(Context context) {
        CookiesManagementContainer_ instance = new CookiesManagementContainer_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout once and binds the views; build() calls this itself.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_cookies_management_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener works on the current global notifier, so this object's
        // notifier is swapped in only for the call. The previous one is then put back for other
        // views still being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails only where the result is
        // assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids must exist in the inflated layout; otherwise the fields stay null.
        this.cookiesToggleButton = hasViews.internalFindViewById(R.id.cookiesToggleButton);
        this.tvCookiesText = hasViews.internalFindViewById(R.id.tvCookiesText);
    }
}

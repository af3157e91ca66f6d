/*
 * Sets up the edit-service-partner button. The constructor fetches the
 * PreferredServicePartnerManager, and onFinishInflate inflates the layout once and triggers
 * onViewChanged. onViewChanged binds the icon, name, progress bar, arrow and divider, which init
 * in the parent class later needs. A click on btnContainer is forwarded to the parent's static
 * onButtonClick.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreEditServicePartnerButton_
    extends MoreEditServicePartnerButton
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MoreEditServicePartnerButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The notifier swap limits the listener registration to this view's own notifier; the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before init is called, because init reads it first.
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_edit_service_partner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Any id missing from the layout leaves its field null, and init would then fail on it.
     */
    public void onViewChanged(HasViews hasViews) {
        dividerBottom = ((DividerView) hasViews.internalFindViewById(R.id.dividerBottom));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        progressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
        ivArrow = ((ImageView) hasViews.internalFindViewById(R.id.ivArrow));
        {
            View view = hasViews.internalFindViewById(R.id.btnContainer);
            // No handler is attached if the layout lacks btnContainer.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public final void onClick(View view) {
                        // onButtonClick uses no state of this view, so the click posts the same
                        // events whatever init has set.
                        onButtonClick();
                    }

                });
            }
        }
    }

}

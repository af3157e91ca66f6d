/*
 * Completes the delete row: it resolves the text colours, inflates the shared simple list item
 * layout into itself and binds the inherited view fields. The constructor makes its own notifier
 * current while init_ runs and restores the previous one afterwards. onFinishInflate inflates once
 * and fires that notifier, which calls onViewChanged. Only after every field is looked up by id
 * does onViewChanged run the parent's init and the row's own setup, and both of those use the
 * fields.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DeleteDataSimpleListItem_
        extends DeleteDataSimpleListItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is never inflated twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeleteDataSimpleListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering this view attaches it to whichever notifier is current, so this one is
        // swapped in first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        Context context_ = getContext();
        textColorDisabled =
                ContextCompat.getColor(context_, R.color.simple_list_item_disabled);
        textColorEnabled =
                ContextCompat.getColor(context_, R.color.blue800);
    }

    @Override
    public void onFinishInflate() {
        if (! alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root makes the layout's views children of the row, where
            // findViewById can reach them.
            inflate(getContext(), R.layout.a_view_list_item_simple, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails at the caller's cast, and an absent id
        // yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((TextView)hasViews.internalFindViewById(R.id.text));
        optionalInfo = ((TextView)hasViews.internalFindViewById(R.id.optionalInfo));
        optionalInfoExtra = ((TextView)hasViews.internalFindViewById(R.id.optionalInfoExtra));
        tvDisabledHint = ((TextView)hasViews.internalFindViewById(R.id.tvDisabledHint));
        tvTextDisabled = ((TextView)hasViews.internalFindViewById(R.id.tvTextDisabled));
        actionProgressBar = ((ProgressIndicatorView)hasViews.internalFindViewById(R.id.actionProgressBar));
        divider = ((DividerView)hasViews.internalFindViewById(R.id.divider));
        ivIconEnd = ((ImageView)hasViews.internalFindViewById(R.id.ivIconEnd));
        ivIconStart = ((ImageView)hasViews.internalFindViewById(R.id.ivIconStart));
        ivDisabledIconEnd = ((ImageView)hasViews.internalFindViewById(R.id.ivDisabledIconEnd));
        disabledStateContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.disabledStateContainer));
        enabledStateContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.enabledStateContainer));
        init();
        initDeleteDataSimpleListItem();
    }
}

/*
 * Completes the edit row: during construction it resolves the text colours and takes the account
 * manager from its factory. On inflation it adds the shared simple list item layout and binds the
 * inherited view fields. Its own notifier is current only while init_ runs, and onFinishInflate
 * fires it once so that onViewChanged looks up every view by id before calling the parent's init
 * and the row's setup.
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

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EditDataSimpleListItem_
        extends EditDataSimpleListItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Flips on the first onFinishInflate, so repeat calls skip inflation but still reach the
     * parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditDataSimpleListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The previous notifier is saved and restored, so registering this listener does not leak
        // into views built afterwards.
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
        // Set before inflation, so it is available by the time the row can be clicked.
        accountManager = AccountManagerFactory.getAccountManager(context_);
    }

    @Override
    public void onFinishInflate() {
        if (! alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_simple, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; the view types used below must match
        // the layout.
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
        // The parent's init runs before the row's own setup, so the setup's listener and
        // visibility settings are applied last.
        init();
        initEditDataSimpleListItem();
    }
}

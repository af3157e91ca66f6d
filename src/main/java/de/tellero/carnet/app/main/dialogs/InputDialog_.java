/*
 * Supplies InputDialog's views. build constructs an instance and calls onFinishInflate itself,
 * which inflates the input layout into the view and fires the notifier. The notifier calls
 * onViewChanged, which stores each found view in the inherited fields and wires OK to handleFinish
 * and Cancel to handleCanceled. The constructor is private and registers this object as the
 * notifier's listener, so instances come from build.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputDialog_
        extends InputDialog
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    private InputDialog_(Context context) {
        super(context);
        init_();
    }

    public static InputDialog build(Context context) {
        InputDialog_ instance_ = new InputDialog_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_input, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this object's notifier current so the registration lands on it, then restores the
        // previous notifier so that registrations for other views are unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnOk = (Button) hasViews.internalFindViewById(R.id.btnDialogOk);
        btnCancel = (Button) hasViews.internalFindViewById(R.id.btnDialogCancel);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        textfield = (Textfield) hasViews.internalFindViewById(R.id.etInput);
        tvSendPoiDisclaimer = (TextView) hasViews.internalFindViewById(R.id.tvSendPoiDisclaimer);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);
        // If the layout lacks a button, that button is simply left without a click handler instead
        // of binding failing.
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InputDialog_.this.handleFinish();
                }
            });
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InputDialog_.this.handleCanceled();
                }
            });
        }
    }

}

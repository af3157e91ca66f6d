/*
 * Subclass of the favorite edit dialog that supplies its resources and views. The constructor runs
 * init_ with its own OnViewChangedNotifier installed, which loads the label and error strings, the
 * string formatter and the analytics manager, and registers this dialog as a listener. build then
 * calls onFinishInflate, which inflates a_dialog_input_favorite into the dialog once and fires the
 * notifier. That calls onViewChanged, which binds each view and sets the button listeners: OK to
 * handleFinish, cancel to handleCanceled, delete to deleteClicked.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditFavoriteDialog_
    extends EditFavoriteDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation if onFinishInflate is called again, which would add a
     * duplicate layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private EditFavoriteDialog_(Context context) {
        super(context);
        init_();
    }

    /**
     * The instance is made in code rather than inflated from XML, so onFinishInflate is called
     * here explicitly to load and bind the layout.
     */
    public static EditFavoriteDialog build(Context context) {
        EditFavoriteDialog_ instance = new EditFavoriteDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The global notifier is swapped for this dialog's own and restored afterwards, so the
        // registration below attaches only here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        labelString = resources_.getString(R.string.Fav_Popup_Label_Name);
        errorString = resources_.getString(R.string.Fav_Popup_Label_ErrorMsg);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this dialog as the root, so the layout's views become its children and
            // findViewById can reach them.
            inflate(getContext(), R.layout.a_dialog_input_favorite, this);
            // Binding happens before super.onFinishInflate, so the parent sees the bound button
            // and text fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this dialog's own hierarchy and returns null for an id that is not present.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btnDialogOk));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnDialogCancel));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline));
        tvMessage = ((TextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage));
        textfield = ((Textfield) hasViews.internalFindViewById(R.id.etInput));
        tvSendPoiDisclaimer = ((TextView) hasViews.internalFindViewById(R.id.tvSendPoiDisclaimer));
        topDivider = ((DividerView) hasViews.internalFindViewById(R.id.topDivider));
        bottomDivider = ((DividerView) hasViews.internalFindViewById(R.id.bottomDivider));
        btnDelete = ((Button) hasViews.internalFindViewById(R.id.btnDialogDelete));
        // Each listener is set only when its button exists in the layout, so a layout without one
        // of them is still valid.
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditFavoriteDialog_.this.handleFinish();
                }

            }
            );
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditFavoriteDialog_.this.handleCanceled();
                }

            }
            );
        }
        if (btnDelete!= null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditFavoriteDialog_.this.deleteClicked();
                }

            }
            );
        }
    }

}

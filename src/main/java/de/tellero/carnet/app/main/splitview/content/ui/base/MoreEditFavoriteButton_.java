/*
 * Binds the managers and child views of the edit-favorite button and decides how it starts out.
 * The constructor fetches the StringFormatter and PersonalizationManager instances.
 * onFinishInflate then inflates the layout once and fires the notifier, which calls onViewChanged.
 * onViewChanged looks up the child views, attaches the click handler and picks a loading state
 * from the personalization flags. A click opens EditFavoritePoiFragment through an EventBus
 * ShowFragmentEvent, but only while no favorite save, favorite delete or Google data update is
 * running.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.persnavi.personalization.favorites.EditFavoritePoiFragment;
import de.tellero.carnet.app.persnavi.personalization.favorites.EditFavoritePoiFragment_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class MoreEditFavoriteButton_
    extends MoreEditFavoriteButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated into this view only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MoreEditFavoriteButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Makes this view's own notifier current, so the registration on the next line attaches
        // this listener to it. The notifier that was current before is restored afterwards, so an
        // enclosing component's registrations go on to that one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        // Without this flag, a second onFinishInflate would inflate the layout again and add a
        // second copy of every child view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_more_button_edit_favorite, this);
            // Calls onViewChanged(this), the listener registered in init_, after the inflated
            // children exist so the lookups can find them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null.
        dividerBottom = ((DividerView) hasViews.internalFindViewById(R.id.dividerBottom));
        tvFavorite = ((TextView) hasViews.internalFindViewById(R.id.tvFavorite));
        progressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
        btnContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.btnContainer));
        ivOpenEditMode = ((ImageView) hasViews.internalFindViewById(R.id.ivOpenEditMode));
        {
            View view = hasViews.internalFindViewById(R.id.btnContainer);
            // The click handler is attached only if the layout contains btnContainer.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public final void onClick(View view) {
                        // Editing is blocked while any favorite or Google data action is still running
                        if (!personalizationManager.isDeleteFavoriteActionRunning
                                && !personalizationManager.isSaveFavoriteActionRunning
                                && !personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                            // storagePoiGeoModel is read when the click happens, not when the view
                            // is bound, so a model assigned after inflation is the one edited;
                            // isNew(false) opens the editor for an existing favorite.
                            final EditFavoritePoiFragment fragment = EditFavoritePoiFragment_.builder().storagePoiGeoModel(
                                storagePoiGeoModel).isNew(false).build();
                            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EditFavoritePoiFragment.TAG));
                        }
                    }

                });
            }
        }
        // The state is chosen only once, at inflation. A running save or delete gives the normal
        // loading state. Otherwise, a running Google update gives the disabled loading state. If
        // neither is running, nothing changes here.
        if (((personalizationManager.isSaveFavoriteActionRunning)||(personalizationManager.isDeleteFavoriteActionRunning))) {
            super.initLoadingState();
        } else {
            if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                super.initDisabledLoadingState();
            }
        }
    }

}

/*
 * Subclass of MoreDeleteServicePartnerButton that inflates
 * view_more_button_delete_service_partner, looks up the icon, name, progress bar and divider, and
 * wires the tap on btnContainer. The constructor fetches the partner manager and registers for
 * view changes, and onFinishInflate inflates once and triggers onViewChanged. Unlike the favorite
 * variant, it does not call init itself, so the visible state is set only when a caller invokes
 * init with a model.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @see de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteServicePartnerButton
 */
public class MoreDeleteServicePartnerButton_
    extends MoreDeleteServicePartnerButton
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MoreDeleteServicePartnerButton_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  @Override
  public void onFinishInflate() {
    // The flag stops a second inflation of the layout.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_more_button_delete_service_partner, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The manager is set before inflation so it is ready by the time init can be called.
    preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
    ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
    tvName = hasViews.internalFindViewById(R.id.tvName);
    progressBar = hasViews.internalFindViewById(R.id.progressBar);
    {
      View view_ = hasViews.internalFindViewById(R.id.btnContainer);
      // Without a btnContainer in the layout, the entry gets no click handler.
      if (view_!= null) {
        view_.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            final MoreDeleteServicePartnerButton button = MoreDeleteServicePartnerButton_.this;
            // The tap only opens a confirmation. The delete runs from the dialog's delete button,
            // and the cancel button has no action attached.
            new ConfirmDialog.Builder(button.getContext())
                .setTitle(R.string.PSP_Popup_Delete_Title)
                .setMessage(R.string.PSP_Popup_Delete_Text)
                .addButton(R.string.PSP_Popup_Delete_BTN_Delete, true, new Runnable() {
                  @Override
                  public void run() {
                    button.preferredServicePartnerManager.delete();
                  }
                })
                .addButton(R.string.PSP_Popup_Delete_BTN_Cancel)
                .show();
          }
        });
      }
    }
  }
}

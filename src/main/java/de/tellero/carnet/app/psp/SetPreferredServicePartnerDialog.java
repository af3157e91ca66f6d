/*
 * Shows this layout inside an AlertDialog with no title, a transparent window background, and no
 * dismissal by an outside touch. On dismissal it unregisters the dialog from DialogManager and
 * posts a PSP-typed DialogDismissedEvent.
 */
package de.tellero.carnet.app.psp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import de.tellero.carnet.app.base.ui.CheckboxItemView;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.DialogManager;
import de.tellero.carnet.app.main.DialogManager_;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.main.ui.DividerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetPreferredServicePartnerDialog extends AbstractDialogLayout {

    FodManager fodManager;
    PreferredServicePartnerManager preferredServicePartnerManager;

    protected SetPreferredServicePartnerDialog(Context context) {
        super(context);
    }

    CheckboxItemView doNotShowAgainCheckbox;

    List<DividerView> dividerList;

    AlertDialog dialog;

    /**
     * Iterates dividerList, so it must run only after that list has been assigned.
     */
    public final void init() {
        for(DividerView divider : dividerList) {
            divider.setIndentDivider(true);
        }
    }

    public final void show() {
        dialog = new AlertDialog.Builder(getContext()).setView(this).create();
        // Requested before show, since window features have to be set before the dialog's content
        // is laid out.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // The background is cleared on show, when the decor view exists; without a window the
            // default background remains.
            dialog.setOnShowListener((DialogInterface dialog) -> window.getDecorView().setBackgroundResource(android.R.color.transparent));
        }

        // Unregistering and the dismissal event run on every dismissal, whether triggered by a
        // button or by back.
        dialog.setOnDismissListener((DialogInterface d) ->{
                DialogManager_.getInstance_(getContext()).unregisterDialog();
                EventBus.getDefault().post(new DialogManager.DialogDismissedEvent(DialogManager.DialogType.PSP));
        });
        dialog.show();
    }
}

/*
 * A slider dialog built from a custom view and displayed inside an AlertDialog, with a title, an
 * optional info message and confirm and cancel buttons. The nested Builder creates the view
 * through SliderViewDialog_.build, so the layout is inflated and the view fields are bound before
 * any setter runs. show() wraps the view in an AlertDialog, stores it in nativeDialog, applies
 * texts and labels through initializeSliderView and displays it. nativeDialog is the state the
 * view and the Builder share: okClicked and the cancel button both dismiss it, so show() must run
 * before either can be used.
 */
package de.tellero.carnet.app.main.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderViewForDialogs;
import de.tellero.carnet.app.main.ui.DividerView;

public class SliderViewDialog extends AbstractDialogLayout {

    /**
     * The view fields are assigned by the generated subclass once the layout is inflated, and they
     * stay null on an instance that was never inflated.
     */
    protected SliderViewForDialogs sliderView;
    protected TextView tvTitle;
    protected TextView tvDialogInfoMessage;
    protected Button btOk;
    protected Button btCancel;
    protected DividerView topDivider;
    protected DividerView bottomDivider;

    /**
     * Assigned only through Builder.setOnConfirmButtonCallback.
     */
    protected DialogInterface.OnClickListener onOkayClickedListener;

    /**
     * Default labels that initializeSliderView applies unless the Builder replaced the confirm
     * label.
     */
    protected int confirmButtonTextId = R.string.Overall_BTN_Okay;
    protected int cancelButtonTextId = R.string.Overall_BTN_Cancel;

    /**
     * Stays null until Builder.show() creates it, so the OK and cancel handlers need show() to
     * have run first.
     */
    public Dialog nativeDialog;

    protected SliderViewDialog(Context context) {
        super(context);
    }

    public static class Builder {

        protected SliderViewDialog sliderViewDialog;

        public Builder(Context context) {
            // Goes through the generated subclass, because only its build() inflates the layout
            // and binds the view fields.
            sliderViewDialog = SliderViewDialog_.build(context);
        }

        public final Builder setTitle() {
            // Takes no argument and always assigns the same fixed title resource to the inherited
            // title definition.
            sliderViewDialog.titleTextDefinition.setResourceId(R.string.Remote_PopupTilte_Temp);
            return this;
        }

        public final Builder setMessage() {
            sliderViewDialog.messageTextDefinition.setResourceId(R.string.Remote_PopupDesc_RangeHintClima);
            return this;
        }

        public final Builder setConfirmButtonText() {
            // Replaces the default confirm label, which is read later in initializeSliderView.
            sliderViewDialog.confirmButtonTextId = R.string.Remote_PopupBTN_StartClima;
            return this;
        }

        public final Builder setOnConfirmButtonCallback(DialogInterface.OnClickListener onConfirmButtonCallback) {
            sliderViewDialog.onOkayClickedListener = onConfirmButtonCallback;
            return this;
        }

        /**
         * Reads the slider through the view, so it can also be called after the dialog is shown to
         * get the chosen value.
         */
        public final int getSliderValue() {
            return sliderViewDialog.getSliderCurrentValue();
        }

        public final void show() {
            sliderViewDialog.nativeDialog = new AlertDialog.Builder(sliderViewDialog.getContext())
                    .setView(sliderViewDialog).create();

            // Called after create() but before show(), because window features must be requested
            // before the dialog's content is installed.
            sliderViewDialog.nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final Window window = sliderViewDialog.nativeDialog.getWindow();
            if (window != null) {

                // The decor background is cleared only when the dialog is shown, so the layout's
                // own background is what appears; with no window it stays unchanged.
                sliderViewDialog.nativeDialog.setOnShowListener(new AlertDialog.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface dialog) {
                        window.getDecorView().setBackgroundResource(android.R.color.transparent);
                    }
                });
            }

            //This way we set the close behaviour for a click outside the dialog view
            sliderViewDialog.nativeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    sliderViewDialog.nativeDialog.dismiss();
                }
            });

            // Texts are applied here rather than in the setters, so the order of the Builder calls
            // before show() does not matter.
            sliderViewDialog.initializeSliderView();
            sliderViewDialog.nativeDialog.show();
        }
    }


    /**
     * Always sets the title, but sets the message only when a message definition exists; the
     * labels come from the stored resource ids.
     */
    public void initializeSliderView() {

        setText(tvTitle, titleTextDefinition);
        if (messageTextDefinition != null) {
            setText(tvDialogInfoMessage, messageTextDefinition);
        }

        btOk.setText(confirmButtonTextId);
        btCancel.setText(cancelButtonTextId);

        topDivider.setIndentDivider(true);
        bottomDivider.setIndentDivider(true);

    }

    /**
     * Only dismisses the native dialog; the generated subclass attaches this method to the OK
     * button.
     */
    protected void okClicked() {
        nativeDialog.dismiss();
    }

    public int getSliderCurrentValue() {
        return sliderView.getValue();
    }

}

/*
 * Shows why vehicle enrollment failed, choosing texts and buttons from the EnrollmentError held in
 * the fragment. In init, ID3 and Born errors share one title, and Born errors get a body whose app
 * name is a tappable link; other errors use the error's own title and message. Cancellation
 * arrives from the toolbar as a CancelErrorFragment event, which the fragment receives only
 * between onResume and onPause. For ID3 errors it then asks for confirmation in a dialog guarded
 * by dialogShow, and for other errors it posts CancelEnrollmentProcess at once. For MIB1 errors a
 * back press becomes a cancellation.
 */
package de.tellero.carnet.app.account.enrollment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnrollmentErrorFragment extends BaseFragment {

    public static final String TAG = EnrollmentErrorFragment.class.getSimpleName();
    public final String WECONNECTID_PACKAGENAME = "com.volkswagen.weconnect";
    /**
     * Set from the fragment arguments. When it is null, init leaves the layout's texts unchanged
     * and each error check returns false.
     */
    EnrollmentError enrollmentError;

    TextView tvHeadline;

    TextView tvContent;

    Button btnReenterVin;

    Button btnCancel;

    Button btnBack;

    StringFormatter stringFormatter;

	VehicleEnrollmentManager vehicleEnrollmentManager;

    CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

    /**
     * True while the confirmation dialog is open, so repeated cancel taps or events never stack a
     * second dialog.
     */
    private boolean dialogShow = false;

    @Override
    public void updateToolbar() {
        // The cancel button posts CancelErrorFragment, which comes back to onEvent below while
        // this fragment is resumed.
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.EM_Nav_VINVerification))
                .showCancelButton(new EnrollmentProcess.CancelErrorFragment());
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean handleBackPress() {
        // Only MIB1 errors consume the back press, returning true after posting a cancel; every
        // other error returns false.
        if(isMib1EnrollmentError()) {
            EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
            return true;
        }
        return false;
    }

    final void showConfirmEnrollmentCancellationDialog() {
        if(dialogShow) return;
        dialogShow = true;
        new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.Webview_Exit_Popup_Label_Enrollment1)
                .setCancelAction(new Runnable() {
                    public void run() {
                        dialogShow = false;
                    }
                })
                .setMessage(R.string.Webview_Exit_Popup_Text_v1)
                .addButton(R.string.Webview_Exit_Popup_BTN_Cancel_v1, true, new Runnable() {
                    public void run () {
                        // Stays true after confirming, so no further dialog opens while the
                        // cancellation runs; the event is posted before the manager call.
                        dialogShow = true;
                        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
                        vehicleEnrollmentManager.cancelEnrollmentProcess(true, false);
                    }
                })
                .addButton(R.string.Webview_Exit_Popup_BTN_Continue, false, new Runnable() {
                    public void run() {
                        dialogShow = false;
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while the fragment is paused don't reach
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * MAIN thread mode lets the handler open a dialog no matter which thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.CancelErrorFragment event) {
        if(isId3EnrollmentError()) {
            showConfirmEnrollmentCancellationDialog();
        } else {
            EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
        }
    }

    /**
     * Static because it only posts a generic back press event and reads no fragment state.
     */
    static void reenterVin() {
        EventBus.getDefault().post(new Main.BackPressEvent());
    }

    void init() {

        if (enrollmentError != null) {
            if(isId3EnrollmentError() || isBornError()) {
                tvHeadline.setText(getContext().getString(R.string.EM_ErrorState_Title_ID3Vehicles));
                if(isBornError()) {
                    String text = getString(R.string.SEATconnect_NIVConfirmationText);
                    SpannableString spannable = new SpannableString(text);
                    String cupra = "My CUPRA";
                    // The span bounds come from where the literal app name sits in the text: if it
                    // starts at index 4, start is 4 and end is 4 + 8 = 12.
                    int start = text.indexOf(cupra);
                    int end = start + cupra.length();
                    // Tapping the app name opens its store page
                    spannable.setSpan(new BaseClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            AndroidUtils.openMyCupraAppStore(Objects.requireNonNull(getContext()));
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvContent.setText(spannable);
                } else {
                    tvContent.setText(getString(R.string.EM_ErrorState_Text_ID3Vehicles));
                }
                // LinkMovementMethod makes the clickable span respond to taps, and the link color
                // applies to that span.
                tvContent.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.seat_orange));
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                // ID3 and Born errors offer re-entering the VIN or cancelling and hide Back; other
                // errors keep the button visibility from the layout.
                btnReenterVin.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);
            } else {
                tvHeadline.setText(enrollmentError.getErrorTitle(getContext()));
                tvContent.setText(enrollmentError.getErrorMessage(getContext()));
            }
        }
    }

    /**
     * All three checks are null-safe, so they return false before arguments are injected or when
     * none were given.
     */
    final boolean isMib1EnrollmentError() {
        return enrollmentError != null && enrollmentError.isMib1Vehicle();
    }

    final boolean isId3EnrollmentError() {
        return enrollmentError != null && enrollmentError.isID3Vehicle();
    }

    final boolean isBornError() {
        return enrollmentError != null && enrollmentError.isBornVehicle();
    }
}

/*
 * Rating prompt view that show() wraps in an AlertDialog, offering feedback by email. The feedback
 * text link and the mail button both dismiss the dialog and call composeAndOpenMail. That method
 * first tells the rating manager a rating started, then opens the mail app with a body built from
 * the string fields and device details. Any dismissal re-enables menu item clicks, clears the
 * manager's reference to this dialog and unregisters it from the dialog manager. The collaborator,
 * view and text fields must be set before show() runs, since init and composeAndOpenMail read
 * them.
 */
package de.tellero.carnet.app.main.rating.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.support.SupportCountryEmail;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;

import org.greenrobot.eventbus.EventBus;

public class AppStoreRatingDialog extends AbstractDialogLayout {
	AppStoreRatingManager ratingManager;
	CustomerWebPortalURLAssembler customerWebPortalURLAssembler;
	AnalyticsManager analyticsManager;
	AccountManager accountManager;

	Button btnWriteMail;
	ClickableTextView feedbackText;

	final void composeAndOpenMail() {
		// Passing !isInMenuMode means the manager gets true only when the dialog was not opened
		// from the menu.
		ratingManager.startRatingCurrentVersion(!isInMenuMode);

		final Context context = getContext();
		String emailRecipient = getEmailAddress();
		String subject = mailSubject;
		String deviceFooter = mailDeviceFooterTitle + " " + AndroidUtils.getDeviceName();
		String osFooter = mailOsFooterTitle + " Android " + Build.VERSION.RELEASE;
		String appVersionFooter = mailAppVersionFooterTitle + " 1.11.2";

		// Resulting layout: salutation, a blank line, body, two blank lines, a dashed separator,
		// then the device, OS and app version lines, each ending in a newline.
		String emailBody = String.format("%s\n\n%s\n\n\n--------------\n%s\n%s\n%s\n", mailSalutation, mailBody, deviceFooter, osFooter, appVersionFooter);

		AndroidUtils.openEmailApp(context, emailRecipient, subject, emailBody);
	}

	String mailSubject;
	String mailSalutation;
	String mailBody;
	String mailDeviceFooterTitle;
	String mailOsFooterTitle;
	String mailAppVersionFooterTitle;

	public boolean isInMenuMode;

	public AppStoreRatingDialog(Context context) {
		super(context);
	}

	private void init() {
		btnWriteMail.setVisibility(VISIBLE);
		feedbackText.setText(R.string.AppRating_Popup_Desc_Feedback, getEmailAddress(), new BaseClickableSpan() {
			@Override
			public void onClick(View widget) {
				dialog.dismiss();
				composeAndOpenMail();
			}
		});
	}

	private String getEmailAddress() {
		User user = accountManager.getCurrentUser();
		// A null user or profile gives a null country, which is still passed to forCountry; the
		// resource string is the fallback when no country-specific address exists.
		VWProfileChoiceLists.Country profileCountry = (user != null && user.getUserProfile() != null) ? user.getUserProfile().getCountry() : null;
		SupportCountryEmail countryEmail = SupportCountryEmail.forCountry(profileCountry);
		if (countryEmail != null && countryEmail.hasCountryEmail()) {
			return countryEmail.countryEmail;
		} else {
			return getContext().getString(R.string.Overall_Text_EMailSupportWeConnect);
		}
	}

	AlertDialog dialog;

	public final void show() {
		dialog = new AlertDialog.Builder(getContext()).setView(this).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = dialog.getWindow();
		// Without a window no show listener is set, so the default dialog background stays behind
		// the view's own background.
		if (window != null) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					//layering backgrounds -> set main dialog background to transparent
					window.getDecorView().setBackgroundResource(android.R.color.transparent);
				}
			});
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs for every way the dialog closes, including the button handlers that
				// call dismiss, so cleanup lives here once.
				EventBus.getDefault().post(new Main.EnableMenuItemClickEvent());
				ratingManager.appStoreRatingDialog = null;
				ratingManager.dialogManager.unregisterDialog();
			}
		});
		init();
		// The analytics event fires before the dialog is displayed, on every call to show().
		analyticsManager.fireFeedbackScreenEvent();
		dialog.show();
	}
}

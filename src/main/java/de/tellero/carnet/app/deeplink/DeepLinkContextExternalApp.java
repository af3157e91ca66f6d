/*
 * Extracts the text that an external app shared or opened the app with, and tells whether that
 * text is a complete login callback.
 */
package de.tellero.carnet.app.deeplink;

import android.content.ClipData;
import android.content.Intent;

import de.tellero.carnet.app.account.authorization.provider.identitykit.LoginCallbackUrl;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.utils.StringUtils;

public final class DeepLinkContextExternalApp implements DeepLinkContext {

	public final String message;

	public DeepLinkContextExternalApp(Intent intent) {
		Preconditions.checkArgumentNotNull(intent, "Argument >intent< must not be null!");
		String action = intent.getAction();

		// message is final, so each branch assigns it exactly once; a missing action, or any
		// action other than SEND or VIEW, yields null.
		if (action != null) {
			switch (action) {
				case Intent.ACTION_SEND:
					ClipData clipData = intent.getClipData();
					// For SEND only the first clip item's text is used; an empty clip, a null item
					// or an item without text gives null.
					if (clipData != null && clipData.getItemCount() != 0) {
						ClipData.Item item = clipData.getItemAt(0);
						if(item != null) {
							CharSequence text = item.getText();
							message = text != null ?  text.toString() : null;
						} else {
							message = null;
						}
					} else {
						message = null;
					}
					break;
				case Intent.ACTION_VIEW:
					message = intent.getDataString();
					break;
				default:
					L.i("action not defined in DeepLinkContextExternalApp");
					message = null;
					break;
			}
		} else {
			message = null;
		}
	}

	@Override
	public final DeepLinkType getDeepLinkType() {
		return DeepLinkType.EXTERNAL_APP;
	}

	public final boolean isCarnetLogin() {
		// A matching scheme is not enough: the parsed callback must also have non-empty access,
		// identity and state tokens and a positive expiresIn, otherwise the result is false.
		if (message != null && message.startsWith(LoginCallbackUrl.CARNET_LOGIN_SCHEME)) {
			LoginCallbackUrl callbackUrl = LoginCallbackUrl.fromCallbackUrl(message);
			return (StringUtils.notEmpty(callbackUrl.accessToken) && StringUtils.notEmpty(callbackUrl.identityToken) && StringUtils.notEmpty(callbackUrl.state) && callbackUrl.expiresIn > 0);
		}
		return false;
	}
}

/*
 * Singleton that looks up string resources in the language and country of the logged-in user's
 * profile, falling back to the app Context's own resources. Outside demo mode, with both profile
 * fields set, getLocalizedString builds a Locale, caches a Resources object for it and rebuilds it
 * only when the locale changes. init must run after injection so that the fallback exists.
 * getCurrentUserLocale reports the last locale chosen this way, or the device locale before any.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.state.model.User;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Locale;

import static org.androidannotations.annotations.EBean.Scope.Singleton;

@EBean(scope = Singleton)
public class StringLocalizer {

	private Resources enrollmentResource;
	private Resources fallbackResource;
	private Locale currentLocale = AndroidUtils.getDeviceLocale();

	@Bean
	AccountManager accountManager;

	@RootContext
	Context context;

	@Bean
	Demonstrator demonstrator;

	@AfterInject
	final void init() {
		fallbackResource = context.getResources();
	}

	/**
	 * Copies the current configuration rather than editing the shared one, so only the returned
	 * Resources use the new locale.
	 */
	private Resources getLocalizedResources(final Locale desiredLocale) {
		Configuration conf = context.getResources().getConfiguration();
		conf = new Configuration(conf);
		conf.setLocale(desiredLocale);
		Context localizedContext = context.createConfigurationContext(conf);
		return localizedContext.getResources();
	}

	public final String getLocalizedString(int resId) {
		Locale targetLocale = null;

		if (accountManager.isUserLoggedIn() && !demonstrator.isInDemoMode()) {
			User user = accountManager.getCurrentUser();
			if (user.getUserProfile() != null) {
				VWProfileChoiceLists.Country country = user.getUserProfile().getCountry();
				VWProfileChoiceLists.Language userLanguage = user.getUserProfile().getLanguage();

				if (country != null && userLanguage != null) {
					/*
					 * ISO 639-1: the language code "no" is mapped to "nb", the locale for
					 * Norwegian (Bokmal).
					 */
					final String twoLetterCode = userLanguage.getTwoLetterCode();
					String norwaySecretWorkaroundString = twoLetterCode.equalsIgnoreCase("no") ? "nb" : twoLetterCode;

					targetLocale = new Locale(norwaySecretWorkaroundString, country.key);
				}
			}
		}

        String localizedString;

		if (targetLocale != null) {
			// currentLocale and enrollmentResource form one cache and are replaced together; the
			// first call builds the Resources even when the target equals the device locale.
			if (enrollmentResource == null || !currentLocale.equals(targetLocale)) {
				currentLocale = targetLocale;
				enrollmentResource = getLocalizedResources(targetLocale);
			}
			localizedString = enrollmentResource.getString(resId);
			// Only an empty value falls back to the default resources.
			if (TextUtils.isEmpty(localizedString)) {
				localizedString = fallbackResource.getString(resId);
			}
		} else {
			localizedString = fallbackResource.getString(resId);
		}
		return localizedString;
	}

	final public Locale getCurrentUserLocale() {
		return (Locale) currentLocale.clone();
	}
}

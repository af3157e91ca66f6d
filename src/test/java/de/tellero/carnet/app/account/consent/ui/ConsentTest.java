/*
 * Exercises the consent services of an app that has logged in through its screens against the stub
 * backend AccountApp starts. One test loads and confirms the terms of use. The other opens the
 * speech consent fragment through the event bus, then checks, stores and changes a consent with
 * that fragment's DocumentConsentService. The call helper turns each callback into a result the
 * test waits for.
 */
package de.tellero.carnet.app.account.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.account.consent.model.CheckConsentResponse;
import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.model.ConsentResponse;
import de.tellero.carnet.app.account.consent.service.DocumentConsentService;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService_;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.main.events.Main;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legal texts the user agrees to (terms of use, data privacy) and the speech document consent. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	private AccountApp app;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void termsAreLoadedForTheUsersCountryAndConfirmed() throws Exception {
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
		TermsAndConditionsService terms = TermsAndConditionsService_.getInstance_(app.context, null);

		// Both HTML checks look for markers in the stub's answer; "DE" must appear because the
		// terms are fetched for the logged-in user's country.
		ConsentData consent = terms.loadConsentData(null, R.string.Task_Default);
		assertFalse(consent.isInvalid());
		assertTrue(consent.getTermsOfUseHTML(), consent.getTermsOfUseHTML().contains("termsOfUse") && consent.getTermsOfUseHTML().contains("DE"));
		assertTrue(consent.getDataPrivacyHTML().contains("dataPrivacy"));
		assertTrue(terms.confirmConsent(consent, ConsentType.TERMS_OF_USE));
	}

	@Test
	public void speechDocumentIsShownAndTheDecisionStoredThenChanged() throws Exception {
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
		SpeechConsentFragment fragment = SpeechConsentFragment_.builder().build();
		EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, SpeechConsentFragment.TAG));
		// Each round runs settle so that the posted fragment is shown and loads its document; an
		// enabled btnAccept means the headline can be read.
		AccountApp.await(() -> {
			app.settle();
			return fragment.btnAccept != null && fragment.btnAccept.isEnabled();
		});
		DocumentConsentService documents = fragment.documentConsentService;
		String document = documents.getSpeechDocumentKey();
		assertEquals("Consent " + document, ((TextView) app.find("tvHeadline")).getText().toString());

		// With no decision stored, consent is required; storing a positive decision for the
		// offered version makes the next check report none required.
		CheckConsentResponse check = call(c -> documents.checkConsent(document, false, c));
		assertTrue(check.isConsentRequired());
		ConsentResponse stored = call(c -> documents.storeConsent(check.getVersionDetails().getId(), true, c));
		assertTrue(stored.isDecision());
		// The lambda parameter is typed explicitly because the result is used directly, so there
		// is no target type from which to infer T.
		assertFalse(call((DocumentConsentService.Callback<CheckConsentResponse> c) -> documents.checkConsent(document, false, c)).isConsentRequired());

		// The stored consent is set to false by its id; the next check returns that consent with
		// its decision now false.
		call((DocumentConsentService.Callback<ConsentResponse> c) -> documents.updateSpeechConsent(stored.getId(), false, c));
		assertFalse(call((DocumentConsentService.Callback<CheckConsentResponse> c) -> documents.checkConsent(document, false, c)).getConsent().isDecision());
	}

	/** Runs a call of the service and waits for its success. */
	private <T> T call(java.util.function.Consumer<DocumentConsentService.Callback<T>> request) {
		// Carries the value from the callback to the polling await; a success with a null value
		// never ends the wait, so await fails after two minutes.
		AtomicReference<T> result = new AtomicReference<>();
		request.accept(new DocumentConsentService.Callback<T>() {
			@Override
			public void onSuccess(T value) {
				result.set(value);
			}

			@Override
			public void onError() {
				// The error is thrown on whichever thread runs the callback.
				throw new AssertionError("consent call failed");
			}
		});
		AccountApp.await(() -> result.get() != null);
		return result.get();
	}
}

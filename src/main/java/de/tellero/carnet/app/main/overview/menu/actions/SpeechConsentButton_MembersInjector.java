/*
 * Dagger members injector that sets the speech consent button's service field from a provider.
 * injectMembers asks the provider for an instance on each call and writes it straight into the
 * package-private field, which the static helper can reach because both classes share one package.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.consent.service.DocumentConsentService;

import javax.inject.Provider;

public final class SpeechConsentButton_MembersInjector implements MembersInjector<SpeechConsentButton> {
  private Provider<DocumentConsentService> documentConsentServiceProvider;

  public SpeechConsentButton_MembersInjector(Provider<DocumentConsentService> documentConsentServiceProvider) {
    this.documentConsentServiceProvider = documentConsentServiceProvider;
  }

  public static MembersInjector<SpeechConsentButton> create(Provider<DocumentConsentService> documentConsentServiceProvider) {
    return new SpeechConsentButton_MembersInjector(documentConsentServiceProvider);
  }

  @Override
  public final void injectMembers(SpeechConsentButton instance) {
    SpeechConsentButton_MembersInjector.injectDocumentConsentService(instance, documentConsentServiceProvider.get());
  }

  public static void injectDocumentConsentService(SpeechConsentButton instance, DocumentConsentService documentConsentService) {
    instance.documentConsentService = documentConsentService;
  }
}

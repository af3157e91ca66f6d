/*
 * Dagger members injector for SpeechConsentFragment: injectMembers asks the provider for a
 * DocumentConsentService and writes it into the fragment's package-visible field. The static
 * method performs the same assignment without an injector instance.
 */
package de.tellero.carnet.app.account.consent.ui;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.consent.service.DocumentConsentService;

import javax.inject.Provider;

/**
 * Dagger members injector that sets documentConsentService on a SpeechConsentFragment.
 */
public final class SpeechConsentFragment_MembersInjector implements MembersInjector<SpeechConsentFragment> {
  private Provider<DocumentConsentService> documentConsentServiceProvider;

  public SpeechConsentFragment_MembersInjector(Provider<DocumentConsentService> documentConsentServiceProvider) {
    this.documentConsentServiceProvider = documentConsentServiceProvider;
  }

  public static MembersInjector<SpeechConsentFragment> create(Provider<DocumentConsentService> documentConsentServiceProvider) {
    return new SpeechConsentFragment_MembersInjector(documentConsentServiceProvider);
  }

  @Override
  public final void injectMembers(SpeechConsentFragment instance) {
    // get() is called on every injection; whether the instance is shared depends on how the
    // provider is bound.
    SpeechConsentFragment_MembersInjector.injectDocumentConsentService(instance, documentConsentServiceProvider.get());
  }

  public static void injectDocumentConsentService(SpeechConsentFragment instance, DocumentConsentService documentConsentService) {
    instance.documentConsentService = documentConsentService;
  }
}

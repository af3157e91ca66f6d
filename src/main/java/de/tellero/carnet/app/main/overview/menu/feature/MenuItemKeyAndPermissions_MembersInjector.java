/*
 * Dagger member injector that fills the documentConsentService field of a
 * MenuItemKeyAndPermissions from a provider. injectMembers gets an instance from the provider on
 * each call and passes it to the static setter, which writes the package-visible field directly.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.consent.service.DocumentConsentService;

import javax.inject.Provider;

public final class  MenuItemKeyAndPermissions_MembersInjector implements MembersInjector<MenuItemKeyAndPermissions> {
  private  Provider<DocumentConsentService> documentConsentServiceProvider;

  public MenuItemKeyAndPermissions_MembersInjector(Provider<DocumentConsentService> documentConsentServiceProvider) {
    this.documentConsentServiceProvider = documentConsentServiceProvider;
  }

  public static MembersInjector<MenuItemKeyAndPermissions> create(Provider<DocumentConsentService> documentConsentServiceProvider) {
    return new MenuItemKeyAndPermissions_MembersInjector(documentConsentServiceProvider);
  }

  @Override
  public void injectMembers(MenuItemKeyAndPermissions instance) {
    // Whether get returns a shared or a new instance depends on the provider's binding.
    injectDocumentConsentService(instance, documentConsentServiceProvider.get());
  }

  public static void injectDocumentConsentService(
    MenuItemKeyAndPermissions instance, DocumentConsentService documentConsentService) {
    instance.documentConsentService = documentConsentService;
  }
}

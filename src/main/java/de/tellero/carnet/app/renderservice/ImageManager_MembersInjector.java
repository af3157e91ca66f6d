/*
 * Dagger member injector for ImageManager. It fills the renderService field from a Provider,
 * either through injectMembers or through the static setter.
 */
package de.tellero.carnet.app.renderservice;

import dagger.MembersInjector;

import de.tellero.carnet.app.renderservice.service.RenderService;

import javax.inject.Provider;

public final class ImageManager_MembersInjector
        implements MembersInjector<ImageManager> {
    private Provider renderServiceProvider;

    public ImageManager_MembersInjector(Provider renderServiceProvider) {
        this.renderServiceProvider = renderServiceProvider;
    }

    public static MembersInjector<ImageManager> create(Provider renderServiceProvider) {
        return new ImageManager_MembersInjector(renderServiceProvider);
    }

    @Override
    public final void injectMembers(ImageManager target) {
        // Asks the provider each time a target is injected. Whether that yields a fresh
        // RenderService depends on how the provider is scoped.
        target.renderService = (RenderService)this.renderServiceProvider.get();
    }

    /**
     * Sets the field directly, bypassing any provider.
     */
    public static void injectRenderService(ImageManager instance, RenderService renderService) {
        instance.renderService = renderService;
    }


}

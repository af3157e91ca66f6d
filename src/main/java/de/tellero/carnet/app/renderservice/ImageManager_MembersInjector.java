package de.tellero.carnet.app.renderservice;

import dagger.MembersInjector;

import de.tellero.carnet.app.renderservice.service.RenderService;

import javax.inject.Provider;

public final class ImageManager_MembersInjector
        implements MembersInjector<ImageManager> {
    private Provider renderServiceProvider;

    /**
     * Overwrites renderService with whatever the provider returns, on every call.
     */
    @Override
    public final void injectMembers(ImageManager target) {
        target.renderService = (RenderService)this.renderServiceProvider.get();
    }

    /**
     * Static form that sets renderService directly, without a provider.
     */
    public static void injectRenderService(ImageManager instance, RenderService renderService) {
        instance.renderService = renderService;
    }


}

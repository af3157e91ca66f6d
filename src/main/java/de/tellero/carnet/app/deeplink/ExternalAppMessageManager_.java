/*
 * Singleton subclass that moves each ExternalAppMessageManager step onto the thread it is meant
 * for. Callback methods and the WebView fallback are posted to the UI thread. handleMessage runs
 * on the serial background queue named ExternalAppMessageResolution, and
 * parseDestinationFromUrlAndContinue runs on the general background pool. The single instance
 * lives in the package-visible instance_ field, which DeepLinkManager_ fills when it first needs
 * it.
 */
package de.tellero.carnet.app.deeplink;

import android.content.Context;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ExternalAppMessageManager_
  extends ExternalAppMessageManager {

  /**
   * Shared singleton slot; it stays null until DeepLinkManager_.getInstance_ creates and stores
   * the instance.
   */
  static ExternalAppMessageManager_ instance_;
  /**
   * Context given at construction; DeepLinkManager_ copies it into the base class's context field,
   * which the WebView fallback uses.
   */
  Context context_;

  ExternalAppMessageManager_(Context context) {
    context_ = context;
  }

    @Override
   public final void handleFallbackResponse(final String message, final String uri, final ExternalAppMessageCallback callback) {
    // Posted with zero delay because the base method builds a WebView, which must happen on the
    // main thread.
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      ExternalAppMessageManager_.super.handleFallbackResponse(message, uri, callback);
     }
    }

     , 0);
   }

    @Override
   final void notifyCallbackProgressStarted(final ExternalAppMessageCallback callback, final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      ExternalAppMessageManager_.super.notifyCallbackProgressStarted(callback, message);
     }
    }

     , 0);
   }

    @Override
   final void handleError(final ExternalAppMessageCallback callback, final String message, final boolean isTextMessage) {
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      ExternalAppMessageManager_.super.handleError(callback, message, isTextMessage);
     }
    }

     , 0);
   }

    @Override
   final void handleSuccess(final ExternalAppMessageCallback callback, final LatLng loc) {
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      ExternalAppMessageManager_.super.handleSuccess(callback, loc);
     }
    }

     , 0);
   }

    @Override
   final void handleSuccess(final ExternalAppMessageCallback callback, final String name, final LatLng loc) {
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      ExternalAppMessageManager_.super.handleSuccess(callback, name, loc);
     }
    }

     , 0);
   }

    @Override
   final void handleSuccess(final ExternalAppMessageCallback callback, final GooglePlaceGeoModel addr) {
    UiThreadExecutor.runTask("", new Runnable() {
     @Override
           public void run() {
      ExternalAppMessageManager_.super.handleSuccess(callback, addr);
     }
    }

     , 0);
   }

    @Override
   final void handleMessage(final String message, final ExternalAppMessageCallback callback) {
    // Tasks with the same serial key run one after another, so a second shared message waits until
    // the first call's body returns. Work that call handed to the UI thread or to
    // parseDestinationFromUrlAndContinue is not waited for.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ExternalAppMessageResolution") {
     @Override
           public void execute() {
      try {
       ExternalAppMessageManager_.super.handleMessage(message, callback);
      } catch (Throwable e) {
       // The throwable goes to the default uncaught-exception handler, and no further callback is
       // made for that message.
       Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
     }
    }

    );
   }

    @Override
   final void parseDestinationFromUrlAndContinue(final String message, final String url, final ExternalAppMessageCallback callback) {
    // An empty serial key puts parsing in the general pool, so it is not queued behind
    // handleMessage tasks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
     @Override
           public void execute() {
      try {
       ExternalAppMessageManager_.super.parseDestinationFromUrlAndContinue(message, url, callback);
      } catch (Throwable e) {
       Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
     }
    }

    );
   }

}

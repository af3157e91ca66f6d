/*
 * Subclass that moves updateVolatileImportFavorite off the calling thread by handing it to
 * AndroidAnnotations' BackgroundExecutor, so the caller returns at once and the result arrives
 * only through the superclass's events. Every task uses the same serial key "KVSTASK", which makes
 * the executor run them one at a time in submission order.
 */
package de.tellero.carnet.app.account.storage.kvs;

import android.content.Context;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;

import org.androidannotations.api.BackgroundExecutor;

public final class KeyValueStoreManager_
    extends KeyValueStoreManager
{

    public static KeyValueStoreManager_ instance_;

    public Context context_;

    public KeyValueStoreManager_(Context context) {
        context_ = context;
    }

    @Override
    public final void updateVolatileImportFavorite(final BaseStorageModel baseStorageModel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("KVSTASK", 0L, "KVSTASK") {


            @Override
            public final void execute() {
                try {
                    KeyValueStoreManager_.super.updateVolatileImportFavorite(baseStorageModel);
                } catch (Throwable e) {
                    // Throwables raised on the executor thread are handed to the default
                    // uncaught-exception handler so they surface as crashes instead of being
                    // dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

/*
 * Turns LegalTextsManager into a lazily created singleton bound to the application context and
 * moves its blocking work off the caller's thread. getInstance_ builds the instance once, injects
 * preferences, account manager and demonstrator, then runs init. Its call to initLegalTextLib is
 * redirected to the background executor, so construction returns before the library is ready.
 * getText and updateLegalTexts also run on the background executor, where they block on the latch
 * until startup has finished. Throwables from background tasks go to the default uncaught
 * exception handler, and updateStoredVersion is posted to the UI thread.
 */
package de.tellero.carnet.app.legal;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.legal.model.TextId;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LegalTextsManager_
    extends LegalTextsManager
{

    private static LegalTextsManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private LegalTextsManager_(Context context) {
        context_ = context;
    }

    private LegalTextsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LegalTextsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context so the singleton does not keep the first caller's
            // activity alive.
            instance_ = new LegalTextsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appPreferences = new AppPreferences_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        // context is assigned before init because init builds LTLEndPoints from it.
        context = context_;
        init();
    }

    @Override
    void updateStoredVersion() {
        // Posting means storedUpdateVersion changes on the UI thread some time after the
        // background update has persisted the version.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                    LegalTextsManager_.super.updateStoredVersion();
            }
        }
        , 0L);
    }

    @Override
    void initLegalTextLib() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                        LegalTextsManager_.super.initLegalTextLib();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getText(final TextId textId, final TextCallback callback) {
        // Returns at once; the callback later runs on a background thread, so UI callers must
        // switch to the main thread, as LegalInfoFragment_ does.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                        LegalTextsManager_.super.getText(textId, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateLegalTexts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                        LegalTextsManager_.super.updateLegalTexts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

/*
 * Runs the secure element setup and use-case command processing of MockSecureElementManager on a
 * background thread instead of the caller's thread. Each of the two overrides posts a
 * BackgroundExecutor task that calls a static accessor, which calls a private method that runs the
 * superclass implementation. Any Throwable from that work goes to the thread's default uncaught
 * exception handler. Instances come only from the static factories, and the constructors and
 * rebind all store the context and rebuild debugPreferences from it.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;

import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.pref.DebugPreferences_;

import androidx.annotation.Keep;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Manager for background tee operations
 */
@Keep
public class BackgroundManager extends MockSecureElementManager {

    private Context context;
    private Object rootFragment;

    /**
     * Runs the superclass implementation on a background thread
     */
    @Override
    public void runUseCase(final byte[][] commands, final UseCase useCase) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Going through the accessor runs the superclass version; calling this
                    // override again would only post another task and never reach the real
                    // processing.
                    BackgroundManager.accessSuperProcessCommands(BackgroundManager.this, commands, useCase);
                } catch (Throwable e) {
                    // The exception would otherwise end inside the executor task, so it is handed
                    // to the default handler to be reported like any uncaught error.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static void accessSuperProcess(BackgroundManager manager) {
        manager.super$process();
    }

    private BackgroundManager(Context context) {
        this.context = context;
        initPreferences();
    }

    /**
     * Called by both constructors and by rebind, so debugPreferences is always built from the
     * context stored last.
     */
    private void initPreferences() {
        debugPreferences = new DebugPreferences_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        initPreferences();
    }

    private BackgroundManager(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        initPreferences();
    }

    public static void accessSuperProcessCommands(BackgroundManager manager, byte[][] commands, UseCase useCase) {
        manager.super$processCommands(commands, useCase);
    }

    public static BackgroundManager newInstanceWithRoot(Context context, Object rootFragment) {
        return new BackgroundManager(context, rootFragment);
    }

    /**
     * Runs the superclass implementation on a background thread
     */
    @Override
    public void initSecureElement() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundManager.accessSuperProcess(BackgroundManager.this);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static BackgroundManager newInstance(Context context) {
        return new BackgroundManager(context);
    }

    /**
     * Calls super directly; calling this.initSecureElement here would loop back into posting a new
     * background task.
     */
    private void super$process() {
        super.initSecureElement();
    }

    private void super$processCommands(byte[][] commands, UseCase useCase) {
        super.runUseCase(commands, useCase);
    }
}

/*
 * Holds one application-wide AppComponent, created when the INSTANCE constant is first
 * initialized.
 */
package de.tellero.carnet.app.dagger;

public enum Injector {

    INSTANCE;

    private final AppComponent appComponent;

    Injector() {
        this.appComponent = DaggerAppComponent.create();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}

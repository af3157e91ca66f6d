/*
 * Supplies the context that show needs. The constructor is private, so build is the only way to
 * create the dialog.
 */
package de.tellero.carnet.app.combustion.ui;

import android.content.Context;

/**
 * Subclass that binds the context. Create it through build(Context).
 */
public final class AuxHeatingOrVentilationSelectionDialog_ extends AuxHeatingOrVentilationSelectionDialog {

    private AuxHeatingOrVentilationSelectionDialog_(Context context) {
        this.context = context;
    }

    public static AuxHeatingOrVentilationSelectionDialog_ build(Context context) {
        return new AuxHeatingOrVentilationSelectionDialog_(context);
    }
}

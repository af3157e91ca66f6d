/*
 * Declares an empty callback interface with no methods to implement.
 */
package de.tellero.carnet.app.base.ui;

public interface InputEditTextCallback {
}

/*
 * Declares an empty final class with no fields or methods of its own.
 */
package de.tellero.carnet.app.dagger;

public final class BaseModule {

}

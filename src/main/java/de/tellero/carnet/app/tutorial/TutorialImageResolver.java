/*
 * Declares a final class that has no fields or methods.
 */
package de.tellero.carnet.app.tutorial;

public final class TutorialImageResolver {
}

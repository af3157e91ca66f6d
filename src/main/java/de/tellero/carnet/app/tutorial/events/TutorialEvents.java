/*
 * Groups two empty event types whose class alone carries the message: the tutorial has finished,
 * or the tutorial should be shown.
 */
package de.tellero.carnet.app.tutorial.events;

public final class TutorialEvents {
  public static final class TutorialFinishedEvent {

  }

  public static final class ShowTutorialEvent {

  }
}

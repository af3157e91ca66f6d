/*
 * Stages of a pull gesture across two refresh levels.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh;

public enum PullToRefreshDragState {

    DRAG_TO_FIRST_LEVEL,
    FIRST_LEVEL_SUCCESS,
    DRAG_TO_SECOND_LEVEL,
    HOLD_SECOND_LEVEL,
    SECOND_LEVEL_SUCCESS;
}

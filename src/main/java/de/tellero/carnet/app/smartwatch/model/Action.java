/*
 * Watch action with a type, a numeric id and a payload of parameter type T.
 */
package de.tellero.carnet.app.smartwatch.model;

public class Action<T> {
    public ActionType actionType;
    public long actionId;
    public T actionData;
}

/*
 * Turns an action JSON object into an Action, choosing the payload class from the action type. It
 * reads actionType first, then maps actionData to the class that type expects, and reads actionId
 * last, independent of the other two. Keys absent from the JSON leave Action's defaults in place.
 */
package de.tellero.carnet.app.smartwatch.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.tellero.carnet.app.smartwatch.model.Action;
import de.tellero.carnet.app.smartwatch.model.ActionType;
import de.tellero.carnet.app.smartwatch.model.ClimaConfig;
import de.tellero.carnet.app.smartwatch.model.ClimaStatus;
import de.tellero.carnet.app.smartwatch.model.LoadMapForLppActionData;
import de.tellero.carnet.app.smartwatch.model.SpinData;
import de.tellero.carnet.app.smartwatch.model.StringMessage;

import java.lang.reflect.Type;

public class ActionDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {

        // Throws if the JSON is not an object, such as an array or a primitive.
        final JsonObject actionJsonObject = json.getAsJsonObject();
        final Action action = new Action<>();

        // actionData is read only when actionType is present, because the type decides its class;
        // without a type, any actionData is ignored.
        if (actionJsonObject.has("actionType")) {
            final ActionType actionType = action.actionType = context.deserialize(
                    actionJsonObject.get("actionType"), ActionType.class);

            if (actionJsonObject.has("actionData")) {
                final JsonElement actionDataJsonObject = actionJsonObject.get("actionData");
                final Class<?> actionDataClass;

                // For example, REMOTE_LOCK with actionData {"spin": ...} yields a SpinData, while
                // START_CLIMA yields a ClimaStatus.
                switch (actionType) {
                    case LOAD_MAP_FOR_LPP:
                        actionDataClass = LoadMapForLppActionData.class;
                        break;
                    case START_CLIMA:
                        actionDataClass = ClimaStatus.class;
                        break;
                    case START_AUX_HEATING:
                    case START_AUX_VENTILATION:
                    case START_CLIMA_AUX:
                    case REMOTE_LOCK:
                    case REMOTE_UNLOCK:
                        actionDataClass = SpinData.class;
                        break;
                    case START_CLIMA_AUX_WITH_ALLOW_SOURCE_SELECTION:
                        actionDataClass = ClimaConfig.class;
                        break;
                    case PARKING_TIMER_EXPIRED:
                    case PARKING_TIMER_NEARLY_EXPIRED:
                        actionDataClass = StringMessage.class;
                        break;
                    // Types without a payload class listed here map actionData to Void.class.
                    default:
                        actionDataClass = Void.class;
                        break;
                }

                //noinspection unchecked
                action.actionData = context.deserialize(actionDataJsonObject, actionDataClass);
            }
        }
        // actionId is read as a long whenever present, even when actionType is missing.
        if (actionJsonObject.has("actionId"))
            action.actionId = actionJsonObject.getAsJsonPrimitive("actionId").getAsLong();

        return action;
    }
}

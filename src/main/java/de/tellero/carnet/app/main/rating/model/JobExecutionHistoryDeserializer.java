/*
 * Rebuilds the job execution history from a JSON array of booleans. Elements are appended in array
 * order, so index 0 stays at the front as the serializer wrote it.
 */
package de.tellero.carnet.app.main.rating.model;

import androidx.collection.CircularArray;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class JobExecutionHistoryDeserializer extends JsonDeserializer<CircularArray<Boolean>> {

    @Override
    public CircularArray<Boolean> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        CircularArray<Boolean> executionBuffer = new CircularArray<>(10);
        final JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // A non-array node yields an empty buffer, and non-boolean elements are skipped rather
        // than failing.
        if (node.isArray()) {
            for (JsonNode jobStatus : node) {
                if (jobStatus.isBoolean()) {
                    executionBuffer.addLast(jobStatus.asBoolean());
                }
            }
        }
        return executionBuffer;
    }
}

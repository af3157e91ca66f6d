/*
 * Writes the job execution history as a JSON array of booleans, from index 0 upward, which the
 * matching deserializer reads back in the same order.
 */
package de.tellero.carnet.app.main.rating.model;

import androidx.collection.CircularArray;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class JobExecutionHistorySerializer extends JsonSerializer<CircularArray<Boolean>> {

    @Override
    public void serialize(CircularArray<Boolean> jobExecutionHistory, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // The element count is passed up front, and an empty history gives an empty array.
        jsonGenerator.writeStartArray(jobExecutionHistory.size());

        for (int i = 0; i < jobExecutionHistory.size(); i++) {
            jsonGenerator.writeBoolean(jobExecutionHistory.get(i));
        }

        jsonGenerator.writeEndArray();
    }
}

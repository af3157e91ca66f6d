/*
 * Converts the route response status between a single JSON string and the Status type, using
 * Status.value() when writing and Status.fromValue when reading.
 */
package de.tellero.carnet.app.main.splitview.map.model.converter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.tellero.carnet.app.main.splitview.map.model.Status;

import java.io.IOException;

/**
 * This converter interprets the status field of the route calculation response.
 */
public class StatusTypeAdapter extends TypeAdapter<Status> {

    @Override
    public void write(JsonWriter out, Status status) throws IOException {
        out.value(status.value());
    }

    @Override
    public Status read(JsonReader in) throws IOException {
        return Status.fromValue(in.nextString());
    }
}

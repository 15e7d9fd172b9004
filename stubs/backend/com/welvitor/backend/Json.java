// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Small helpers for building answers from stored rows. */
public final class Json {

    private Json() {
    }

    /** A new object with the given keys of row (absent keys are left out), in that order. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            JsonElement v = row.get(key);
            if (v != null) {
                out.add(key, v.deepCopy());
            }
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }
}

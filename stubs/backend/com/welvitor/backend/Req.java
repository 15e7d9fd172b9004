// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * One request as a handler sees it: the path, the business data (the envelope's "data", or the
 * text parts of a multipart upload), the envelope's appToken and the uploaded files by part name.
 */
public final class Req {

    public final String path;
    public final JsonObject data;
    /** Logged-in staffId as a string, "-1" before login; null for multipart uploads and GETs. */
    public final String appToken;
    public final Map<String, byte[]> files;

    Req(String path, JsonObject data, String appToken, Map<String, byte[]> files) {
        this.path = path;
        this.data = data;
        this.appToken = appToken;
        this.files = files;
    }

    /** The value as a string, or null when it is absent or JSON null. */
    public String str(String key) {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required whole number, given as a JSON number or a numeric string. */
    public long lng(String key) throws Fail {
        Long v = number(key);
        if (v == null) {
            throw new Fail(2007, "参数错误: " + key);
        }
        return v;
    }

    /** An optional whole number; def when it is absent or blank. */
    public int intOr(String key, int def) throws Fail {
        Long v = number(key);
        return v == null ? def : v.intValue();
    }

    private Long number(String key) throws Fail {
        JsonElement e = data.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Fail(2007, "参数错误: " + key);
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            return p.getAsLong();
        }
        String s = p.getAsString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException ex) {
            throw new Fail(2007, "参数错误: " + key);
        }
    }

    @Override
    public String toString() {
        return path + " " + data;
    }
}

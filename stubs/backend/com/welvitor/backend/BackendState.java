// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the backend knows, in memory: a fresh copy of seed.json per instance, plus the
 * passwords (plain text, changeable). Accessors hand out copies, so only the methods here change
 * the state.
 */
public final class BackendState {

    private final JsonObject seed;
    private final Map<String, String> passwords = new HashMap<>();

    public BackendState() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json not found next to BackendServer");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("staff")) {
            JsonObject staff = e.getAsJsonObject();
            passwords.put(staff.get("username").getAsString(), staff.remove("password").getAsString());
        }
    }

    // ---- app version and integrated apps ----

    public synchronized JsonObject versionInfo() {
        return seed.getAsJsonObject("versionInfo").deepCopy();
    }

    /** Makes the server announce another version of the app (the installed one is "1.0" / 1). */
    public synchronized void setVersion(String versionName, int versionCode) {
        JsonObject v = seed.getAsJsonObject("versionInfo");
        v.addProperty("versionName", versionName);
        v.addProperty("versionCode", versionCode);
    }

    public synchronized List<JsonObject> integrApps() {
        return all("integrApps");
    }

    // ---- staff, passwords, jobs, orgs ----

    /** The staff row (staffId, staffName, username, mobile, tel, defaultJobId, jobIds), or null. */
    public synchronized JsonObject staffByUsername(String username) {
        return find("staff", "username", username);
    }

    public synchronized JsonObject staff(long staffId) {
        return find("staff", "staffId", staffId);
    }

    public synchronized boolean checkPassword(String username, String plain) {
        return plain != null && plain.equals(passwords.get(username));
    }

    public synchronized void setPassword(String username, String plain) {
        if (!passwords.containsKey(username)) {
            throw new IllegalArgumentException("no such username: " + username);
        }
        passwords.put(username, plain);
    }

    /** The job row (jobId, jobName, orgId, menuIds), or null. */
    public synchronized JsonObject job(long jobId) {
        return find("jobs", "jobId", jobId);
    }

    /** The jobs of a staff, in the seed's order; empty for an unknown staff. */
    public synchronized List<JsonObject> jobsOf(long staffId) {
        List<JsonObject> jobs = new ArrayList<>();
        JsonObject staff = find("staff", "staffId", staffId);
        if (staff != null) {
            for (JsonElement id : staff.getAsJsonArray("jobIds")) {
                jobs.add(find("jobs", "jobId", id.getAsLong()));
            }
        }
        return jobs;
    }

    /** The org row (orgId, orgName, areaId), or null. */
    public synchronized JsonObject org(long orgId) {
        return find("orgs", "orgId", orgId);
    }

    public synchronized List<JsonObject> staffMappings(long staffId) {
        List<JsonObject> mappings = new ArrayList<>();
        for (JsonObject m : all("staffMappings")) {
            if (m.get("staffId").getAsLong() == staffId) {
                mappings.add(m);
            }
        }
        return mappings;
    }

    // ---- menus ----

    /** The menus of a job in the job's order; each row holds its config under "config". */
    public synchronized List<JsonObject> menusOf(long jobId) {
        List<JsonObject> menus = new ArrayList<>();
        JsonObject job = find("jobs", "jobId", jobId);
        if (job != null) {
            for (JsonElement id : job.getAsJsonArray("menuIds")) {
                menus.add(find("menus", "menuId", id.getAsLong()));
            }
        }
        return menus;
    }

    public synchronized JsonObject menuCatalog(long menuCatalogId) {
        return find("menuCatalogs", "menuCatalogId", menuCatalogId);
    }

    // ---- rows the endpoints keep: seeded lists that requests add to and change ----

    /** Copies of every row of a list; empty when the list doesn't exist yet. */
    public synchronized List<JsonObject> rows(String list) {
        return seed.has(list) ? all(list) : new ArrayList<>();
    }

    /** A copy of the row whose key equals value, or null. */
    public synchronized JsonObject row(String list, String key, long value) {
        return seed.has(list) ? find(list, key, value) : null;
    }

    /** Appends a row; when idKey is missing or null it gets the next free id. Returns a copy. */
    public synchronized JsonObject insert(String list, String idKey, JsonObject row) {
        if (!seed.has(list)) {
            seed.add(list, new com.google.gson.JsonArray());
        }
        JsonObject stored = row.deepCopy();
        if (!stored.has(idKey) || stored.get(idKey).isJsonNull()) {
            long max = 0;
            for (JsonElement e : seed.getAsJsonArray(list)) {
                max = Math.max(max, e.getAsJsonObject().get(idKey).getAsLong());
            }
            stored.addProperty(idKey, max + 1);
        }
        seed.getAsJsonArray(list).add(stored);
        return stored.deepCopy();
    }

    /** Applies change to the stored row whose key equals value; false when there is none. */
    public synchronized boolean update(String list, String key, long value, java.util.function.Consumer<JsonObject> change) {
        if (!seed.has(list)) {
            return false;
        }
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) {
                change.accept(e.getAsJsonObject());
                return true;
            }
        }
        return false;
    }

    /** A copy of the seed's object under key. */
    public synchronized JsonObject object(String key) {
        return seed.getAsJsonObject(key).deepCopy();
    }

    // ---- lookups in the seed ----

    private List<JsonObject> all(String list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            rows.add(e.getAsJsonObject().deepCopy());
        }
        return rows;
    }

    private JsonObject find(String list, String key, long value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }
}

// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;
import com.welvitor.app.db.BaseEBizDB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The staff's own account and the app's upkeep: sign-in and its history, password change,
 * feedback, data sync, version check, notices, and the app package downloads.
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState state = s.state();
        s.on("/MOBILE/api/client/staff/signin", r -> signin(state, r));
        s.on("/MOBILE/api/client/staff/signin/list", r -> signinList(state, r));
        s.on("/MOBILE/api/client/staff/passwd/update", r -> passwdUpdate(state, r));
        s.on("/MOBILE/api/client/common/feedback/submit", r -> feedback(state, r));
        s.on("/MOBILE/api/client/common/app/sync/android", r -> sync(state, r));
        s.on("/MOBILE/api/client/common/version/check/android", r -> versionCheck(state, r));
        s.on("/MOBILE/api/client/common/notice/list", r -> notices(state, r));
        s.onGet("/MOBILE/api/client/downloads/", path -> download(state, path));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject staffOf(BackendState state, Req r, String key) throws Fail {
        JsonObject staff = state.staff(r.lng(key));
        if (staff == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staff;
    }

    /** Stores the sign-in with the server's id and time. */
    private static JsonObject signin(BackendState state, Req r) throws Fail {
        staffOf(state, r, "staffId");
        JsonObject row = r.data.deepCopy();
        row.remove("staffSigninId");
        row.addProperty("signinTime", now());
        JsonObject stored = state.insert("signins", "staffSigninId", row);
        JsonObject out = new JsonObject();
        out.add("staffSigninId", stored.get("staffSigninId"));
        out.add("signinTime", stored.get("signinTime"));
        return out;
    }

    private static JsonObject signinList(BackendState state, Req r) throws Fail {
        long staffId = staffOf(state, r, "staffId").get("staffId").getAsLong();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : state.rows("signins")) {
            if (row.get("staffId").getAsLong() == staffId) {
                mine.add(0, row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("sigininList", Json.array(mine));
        return out;
    }

    private static JsonObject passwdUpdate(BackendState state, Req r) throws Fail {
        String username = staffOf(state, r, "staffId").get("username").getAsString();
        String oldPasswd = r.str("oldPasswd");
        String newPasswd = r.str("newPasswd");
        if (oldPasswd == null || newPasswd == null || newPasswd.isEmpty()) {
            throw new Fail(2007, "参数错误");
        }
        if (!state.checkPassword(username, BaseEBizDB.decryptString(oldPasswd))) {
            throw new Fail(2004, "原密码错误");
        }
        state.setPassword(username, BaseEBizDB.decryptString(newPasswd));
        return new JsonObject();
    }

    private static JsonObject feedback(BackendState state, Req r) throws Fail {
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(2007, "反馈内容为空");
        }
        JsonObject row = Json.pick(r.data, "title", "content", "contact", "contactType");
        row.addProperty("submitTime", now());
        JsonObject stored = state.insert("feedbacks", "feedbackId", row);
        JsonObject out = new JsonObject();
        out.add("feedbackId", stored.get("feedbackId"));
        return out;
    }

    /** Records when the staff's data was last synced for that job. */
    private static JsonObject sync(BackendState state, Req r) throws Fail {
        long staffId = staffOf(state, r, "staffId").get("staffId").getAsLong();
        long jobId = r.lng("jobId");
        if (state.jobsOf(staffId).stream().noneMatch(j -> j.get("jobId").getAsLong() == jobId)) {
            throw new Fail(1001, "岗位不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("staffId", staffId);
        row.addProperty("jobId", jobId);
        row.addProperty("syncTime", now());
        state.insert("syncs", "syncId", row);
        JsonObject out = new JsonObject();
        out.add("syncTime", row.get("syncTime"));
        out.addProperty("menuCount", state.menusOf(jobId).size());
        return out;
    }

    /** The app's current version as the server announces it to a known staff. */
    private static JsonObject versionCheck(BackendState state, Req r) throws Fail {
        staffOf(state, r, "staffId");
        JsonObject out = new JsonObject();
        out.add("frameApp", Json.pick(state.versionInfo(), "appId", "appName", "versionName", "versionCode",
                "updateLog", "optType"));
        return out;
    }

    /** Notices after startNoticeTime (and up to endNoticeTime); "-1" leaves a bound open. */
    private static JsonObject notices(BackendState state, Req r) {
        String start = r.str("startNoticeTime");
        String end = r.str("endNoticeTime");
        List<JsonObject> list = new ArrayList<>();
        String latest = start == null || "-1".equals(start) ? "" : start;
        for (JsonObject n : state.rows("notices")) {
            String t = n.get("noticeTime").getAsString();
            boolean after = start == null || "-1".equals(start) || t.compareTo(start) > 0;
            boolean before = end == null || "-1".equals(end) || t.compareTo(end) <= 0;
            if (after && before) {
                list.add(n);
                if (t.compareTo(latest) > 0) {
                    latest = t;
                }
            }
        }
        list.sort((a, b) -> b.get("noticeTime").getAsString().compareTo(a.get("noticeTime").getAsString()));
        JsonObject out = new JsonObject();
        out.addProperty("endNoticeTime", latest.isEmpty() ? "-1" : latest);
        out.add("noticeList", Json.array(list));
        return out;
    }

    /**
     * apps/{appId}/{staffId} and frame/app/{appId}/{staffId}: the package of the app the server
     * knows under that id, built from its entry (this app or an integrated app).
     */
    private static byte[] download(BackendState state, String path) {
        String[] parts = path.split("/");
        long appId;
        try {
            appId = Long.parseLong(parts[parts.length - 2]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
        JsonObject app = null;
        JsonObject self = state.versionInfo();
        if (self.get("appId").getAsLong() == appId) {
            app = self;
        }
        for (JsonObject a : state.integrApps()) {
            if (a.get("appId").getAsLong() == appId) {
                app = a;
            }
        }
        if (app == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("app.properties"));
            String props = "appId=" + appId + "\nappName=" + app.get("appName").getAsString() + "\nversionName="
                    + app.get("versionName").getAsString() + "\nversionCode=" + app.get("versionCode").getAsInt() + "\n";
            zip.write(props.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}

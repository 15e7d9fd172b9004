// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;
import com.welvitor.app.db.BaseEBizDB;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The program's start chain: app init (version check), login, and the menus of a job. */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState state = s.state();
        s.on("/MOBILE/api/client/common/app/init/android", r -> appInit(state));
        s.on("/MOBILE/api/client/staff/login", r -> login(state, r));
        s.on("/MOBILE/api/client/menu/all", r -> menuAll(state, r));
    }

    private static JsonObject appInit(BackendState state) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : state.integrApps()) {
            apps.add(Json.pick(app, "appId", "appName", "versionCode", "versionName", "downloadUrl",
                    "accessPackage", "busiSysId"));
        }
        JsonObject out = new JsonObject();
        out.add("versionInfo", Json.pick(state.versionInfo(), "appId", "appName", "versionName", "versionCode",
                "downloadUrl", "updateLog", "optType"));
        out.add("integrAppList", Json.array(apps));
        return out;
    }

    private static JsonObject login(BackendState state, Req r) throws Fail {
        String username = r.str("username");
        String password = r.str("password");
        if (username == null || username.isEmpty()) {
            throw new Fail(2001, "用户名为空");
        }
        if (password == null || password.isEmpty()) {
            throw new Fail(2002, "密码为空");
        }
        JsonObject staff = state.staffByUsername(username);
        if (staff == null) {
            throw new Fail(2003, "用户名不存在");
        }
        if (!state.checkPassword(username, BaseEBizDB.decryptString(password))) {
            throw new Fail(2004, "密码错误");
        }
        long staffId = staff.get("staffId").getAsLong();
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : state.jobsOf(staffId)) {
            jobs.add(jobInfo(state, job));
        }
        List<JsonObject> mappings = new ArrayList<>();
        for (JsonObject m : state.staffMappings(staffId)) {
            JsonObject mapping = Json.pick(m, "staffMappingId", "busiSysId", "staffId", "mappingStaffId",
                    "mappingStaffName", "mappingJobId", "mappingJobName", "mappingRoleId", "mappingRoleName",
                    "mappingUsername");
            mapping.add("staffName", staff.get("staffName"));
            mappings.add(mapping);
        }
        JsonObject out = new JsonObject();
        out.add("staffInfo", Json.pick(staff, "staffId", "staffName", "username", "mobile", "tel"));
        out.add("defaultJob", jobInfo(state, state.job(staff.get("defaultJobId").getAsLong())));
        out.add("normalJobList", Json.array(jobs));
        out.add("staffMappingList", Json.array(mappings));
        return out;
    }

    /** JobInfo: jobId, jobName, orgId, orgName, areaId. */
    private static JsonObject jobInfo(BackendState state, JsonObject job) {
        JsonObject org = state.org(job.get("orgId").getAsLong());
        JsonObject out = Json.pick(job, "jobId", "jobName", "orgId");
        out.add("orgName", org.get("orgName"));
        out.add("areaId", org.get("areaId"));
        return out;
    }

    private static JsonObject menuAll(BackendState state, Req r) throws Fail {
        long staffId = r.lng("staffId");
        long jobId = r.lng("jobId");
        if (state.staff(staffId) == null) {
            throw new Fail(1001, "员工不存在");
        }
        boolean ownJob = state.jobsOf(staffId).stream().anyMatch(j -> j.get("jobId").getAsLong() == jobId);
        if (!ownJob) {
            throw new Fail(1001, "岗位不存在");
        }
        List<JsonObject> menus = new ArrayList<>();
        List<JsonObject> configs = new ArrayList<>();
        Map<Long, JsonObject> catalogs = new LinkedHashMap<>();
        for (JsonObject menu : state.menusOf(jobId)) {
            menus.add(Json.pick(menu, "menuId", "menuName", "menuIconUri", "menuType", "menuIndex", "menuCatalogId"));
            JsonObject config = Json.pick(menu.getAsJsonObject("config"), "menuConfigId", "menuUri", "menuParam",
                    "isMain", "configCode", "buildTime", "updateTime");
            config.add("menuId", menu.get("menuId"));
            config.add("menuType", menu.get("menuType"));
            configs.add(config);
            long catalogId = menu.get("menuCatalogId").getAsLong();
            catalogs.computeIfAbsent(catalogId, id -> Json.pick(state.menuCatalog(id), "menuCatalogId", "catalogName",
                    "catalogIndex", "catalogIconUri"));
        }
        List<JsonObject> catalogList = new ArrayList<>(catalogs.values());
        catalogList.sort(Comparator.comparingInt(c -> c.get("catalogIndex").getAsInt()));
        JsonObject out = new JsonObject();
        out.add("menuCatalog", Json.array(catalogList));
        out.add("menu", Json.array(menus));
        out.add("menuConfig", Json.array(configs));
        return out;
    }
}

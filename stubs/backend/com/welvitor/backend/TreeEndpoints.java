// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker trees: the organisation/staff tree ("orgTree": ORG and STA nodes, each with its parent,
 * 0 at the top) and the fault repair reason tree ("faultReasonTree"; a top node lists the fault
 * kinds (ProfType) it applies to).
 */
final class TreeEndpoints {

    private static final String ORG_TREE = "orgTree";
    private static final String REASON_TREE = "faultReasonTree";

    private TreeEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on("/MOBILE/api/client/xj/tree/org/query", r -> orgTree(st, r));
        s.on("/MOBILE/api/client/xj/tree/fault/reason/query", r -> reasonTree(st, r));
    }

    /**
     * IsFirst "true": the node OrgId (expanded) and its children ("0": the top nodes);
     * otherwise the children of OrgId.
     */
    private static JsonObject orgTree(BackendState st, Req r) throws Fail {
        long orgId = r.lng("OrgId");
        boolean first = "true".equals(r.str("IsFirst"));
        List<JsonObject> nodes = new ArrayList<>();
        if (first && orgId != 0) {
            JsonObject root = st.row(ORG_TREE, "id", orgId);
            if (root == null || !"ORG".equals(root.get("partyType").getAsString())) {
                throw new Fail(1001, "组织不存在");
            }
            nodes.add(orgNode(st, root, true));
        } else if (orgId != 0 && st.row(ORG_TREE, "id", orgId) == null) {
            throw new Fail(1001, "组织不存在");
        }
        for (JsonObject n : children(st, ORG_TREE, orgId)) {
            nodes.add(orgNode(st, n, false));
        }
        JsonObject out = new JsonObject();
        out.add("Listdata", Json.array(nodes));
        return out;
    }

    private static JsonObject orgNode(BackendState st, JsonObject n, boolean expanded) {
        long id = n.get("id").getAsLong();
        long parent = n.get("parent").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(id));
        out.add("name", n.get("name"));
        out.addProperty("mhasParent", parent != 0);
        out.addProperty("mhasChild", !children(st, ORG_TREE, id).isEmpty());
        out.addProperty("parent", String.valueOf(parent));
        out.addProperty("level", depth(st, ORG_TREE, n));
        out.addProperty("expanded", expanded);
        out.add("partyType", n.get("partyType"));
        out.addProperty("allowed", "1");
        return out;
    }

    /** The whole reason tree for the fault kind (all of it when none is given). */
    private static JsonObject reasonTree(BackendState st, Req r) throws Fail {
        if (st.job(r.lng("jobId")) == null) {
            throw new Fail(1001, "岗位不存在");
        }
        String kind = r.str("FaultKind");
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonObject top : children(st, REASON_TREE, 0)) {
            boolean applies = kind == null || kind.isEmpty();
            for (com.google.gson.JsonElement k : top.getAsJsonArray("faultKinds")) {
                applies |= k.getAsString().equals(kind);
            }
            if (applies) {
                addSubtree(st, top, nodes);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Listdata", Json.array(nodes));
        return out;
    }

    private static void addSubtree(BackendState st, JsonObject n, List<JsonObject> out) {
        long id = n.get("id").getAsLong();
        long parent = n.get("parent").getAsLong();
        List<JsonObject> kids = children(st, REASON_TREE, id);
        JsonObject node = new JsonObject();
        node.addProperty("id", String.valueOf(id));
        node.addProperty("levelNum", depth(st, REASON_TREE, n));
        node.add("name", n.get("name"));
        node.addProperty("parent", String.valueOf(parent));
        node.addProperty("mhasParent", parent != 0);
        node.addProperty("mhasChild", !kids.isEmpty());
        node.addProperty("fold", false);
        out.add(node);
        for (JsonObject k : kids) {
            addSubtree(st, k, out);
        }
    }

    /** A reason node {id, name, leaf}, or null. */
    static JsonObject faultReason(BackendState st, String id) {
        long value;
        try {
            value = Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject n = st.row(REASON_TREE, "id", value);
        if (n == null) {
            return null;
        }
        JsonObject out = Json.pick(n, "id", "name");
        out.addProperty("leaf", children(st, REASON_TREE, value).isEmpty());
        return out;
    }

    /** A staff node {id, name} of the org tree, or null. */
    static JsonObject staffNode(BackendState st, long staffId) {
        JsonObject n = st.row(ORG_TREE, "id", staffId);
        return n != null && "STA".equals(n.get("partyType").getAsString()) ? Json.pick(n, "id", "name") : null;
    }

    private static List<JsonObject> children(BackendState st, String list, long parent) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject n : st.rows(list)) {
            if (n.get("parent").getAsLong() == parent) {
                kids.add(n);
            }
        }
        return kids;
    }

    private static int depth(BackendState st, String list, JsonObject n) {
        int depth = 0;
        long parent = n.get("parent").getAsLong();
        while (parent != 0) {
            depth++;
            JsonObject p = st.row(list, "id", parent);
            parent = p == null ? 0 : p.get("parent").getAsLong();
        }
        return depth;
    }
}

// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The statistics pages : staff per org and fault work orders per org and state, from the stored rows. */
final class ReportEndpoints {

    private ReportEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState state = s.state();
        s.onPage("/MOBILE/demo/userCount.html", () -> userCount(state));
        s.onPage("/MOBILE/demo/constructionCount.html", () -> constructionCount(state));
    }

    /** 用户统计: how many staff work in each org (through their jobs). */
    private static String userCount(BackendState state) {
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject org : state.rows("orgs")) {
            long orgId = org.get("orgId").getAsLong();
            int count = 0;
            for (JsonObject staff : state.rows("staff")) {
                boolean inOrg = false;
                for (JsonElement jobId : staff.getAsJsonArray("jobIds")) {
                    inOrg |= state.job(jobId.getAsLong()).get("orgId").getAsLong() == orgId;
                }
                count += inOrg ? 1 : 0;
            }
            rows.add(List.of(org.get("orgName").getAsString(), String.valueOf(count)));
        }
        return page("用户统计", List.of("单位", "人数"), rows);
    }

    /** 施工统计: each org's fault work orders, in all and by state. */
    private static String constructionCount(BackendState state) {
        List<JsonObject> orders = state.rows("faultOrders");
        List<String> states = new ArrayList<>();
        for (JsonObject order : orders) {
            if (!states.contains(order.get("OrderState").getAsString())) {
                states.add(order.get("OrderState").getAsString());
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject org : state.rows("orgs")) {
            Map<String, Integer> byState = new LinkedHashMap<>();
            int total = 0;
            for (JsonObject order : orders) {
                if (order.get("orgId").getAsLong() == org.get("orgId").getAsLong()) {
                    byState.merge(order.get("OrderState").getAsString(), 1, Integer::sum);
                    total++;
                }
            }
            List<String> row = new ArrayList<>(List.of(org.get("orgName").getAsString(), String.valueOf(total)));
            for (String s : states) {
                row.add(String.valueOf(byState.getOrDefault(s, 0)));
            }
            rows.add(row);
        }
        List<String> head = new ArrayList<>(List.of("单位", "工单数"));
        head.addAll(states);
        return page("施工统计", head, rows);
    }

    private static String page(String title, List<String> head, List<List<String>> rows) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3><table border=\"1\">");
        html.append(tr("th", head));
        for (List<String> row : rows) {
            html.append(tr("td", row));
        }
        return html.append("</table></body></html>").toString();
    }

    private static String tr(String cell, List<String> values) {
        StringBuilder tr = new StringBuilder("<tr>");
        for (String v : values) {
            tr.append('<').append(cell).append('>')
                    .append(v.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(cell).append('>');
        }
        return tr.append("</tr>").toString();
    }
}

/*
 * Stand-in for the hospital's server (part of HospitalServer): the services of the main tabs,
 * messages, health and guide that CoreServices does not already hold - the notifications of one
 * business type (message detail list). The tabs' other calls (getOrgAndUser, getOrgByTenantId,
 * getAllNotificationCount, submitDevice, getStartBanner, getLatestVersion, file/header) are in
 * CoreServices.
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server stand-in's services of the main tabs, messages, health and guide. */
final class AppServices {
    private AppServices() {
    }

    static void register(final HospitalServer s) {
        // 消息详情列表: [businessType, pageNo, pageSize] -> 本人该类型的通知(新的在前)的一页;
        // 返回的通知记为已读 (getAllNotificationCount 的未读数随之减少)
        s.register("cas.messageService", "getAllNotifications", c -> {
            String userId = c.user().getString("userId");
            String businessType = c.str(0);
            int pageNo = c.args().size() > 1 ? Math.max(1, c.args().getIntValue(1)) : 1;
            int pageSize = c.args().size() > 2 ? c.args().getIntValue(2) : 20;
            if (pageSize <= 0) throw CoreServices.fail("每页条数须大于0");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject m : s.findAll("messages", "userId", userId)) {
                if (businessType == null || businessType.equals(m.getString("businessType"))) mine.add(m);
            }
            mine.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
            JSONArray page = new JSONArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
                JSONObject m = mine.get(i);
                m.put("read", true);
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"id", "businessType", "notificationCode", "businessId", "title", "content", "sendTime"}) {
                    row.put(k, m.get(k));
                }
                page.add(row);
            }
            return page;
        });
    }
}

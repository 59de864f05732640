/* Stand-in for the NetEase IM UIKit (team member names): only the members this app calls. */
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

/**
 * 群成员名称。本应用没有群，都按用户显示名
 */
public class TeamHelper {

    public static String getDisplayNameWithoutMe(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }

    public static String getTeamMemberDisplayName(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}

/* Stand-in for the NetEase AVChatKit (team data provider the app supplies): only the members this app calls. */
package com.netease.nim.avchatkit.model;

/**
 * 多人通话界面取群成员名称
 */
public interface ITeamDataProvider {

    String getDisplayNameWithoutMe(String teamId, String account);

    String getTeamMemberDisplayName(String teamId, String account);
}

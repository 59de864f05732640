/* Stand-in for the NetEase IM demo (chat room screen set-up): only the members this app calls. */
package com.netease.nim.demo.chatroom;

/**
 * 聊天室会话定制。本应用没有聊天室，无需定制
 */
public class ChatRoomSessionHelper {

    public static void init() {
    }
}

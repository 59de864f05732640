/*
 * Wraps chat-history records from the server in data, together with a total count.
 */
package com.netease.nim.uikit.business.session.module.list.net;

import com.lorsavio.hospitalpatient.corelib.base.CoreVo;

import java.util.ArrayList;

public class HistoryResponse extends CoreVo {

    public ArrayList<HistoryResponseSub> data;
    public int total;
}

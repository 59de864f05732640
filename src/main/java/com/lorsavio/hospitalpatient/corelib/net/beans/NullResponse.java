package com.lorsavio.hospitalpatient.corelib.net.beans;

import com.lorsavio.hospitalpatient.corelib.net.base.CoreResponse;

/**
 * 不关心返回数据的请求使用的返回对象。它本身就是一个 CoreResponse&lt;NullResponse&gt;，
 * 所以 BaseObserver&lt;NullResponse&gt; 既能接收它，也能接收解析成 NullResponse 的 details。
 */
public class NullResponse extends CoreResponse<NullResponse> {
}

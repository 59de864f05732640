/*
 * Pairs a service id with its status, both defaulting to empty strings.
 */
package com.lorsavio.libs.wisecommonlib.model.account;

import com.lorsavio.libs.core.core.CoreVo;

public class ServiceAccessVo extends CoreVo {
    public String serviceId = "";
    public String status = "";
}

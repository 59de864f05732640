/*
 * One extended property of an organisation, keyed by exPropertyCode. Each method checks for its
 * own code before reading exPropertyData, and OrgBaseVo scans a list of these.
 */
package com.lorsavio.libs.wisecommonlib.model.org;

import com.lorsavio.libs.core.core.CoreVo;

public class ServicePropertyList extends CoreVo {

    /*
    * 诊疗费缴纳：010701
    * 诊疗方式：010703
    * 机构设置：010702
    * */
    private static final String EXPENSE_TAG = "010701";
    private static final String SCOPE_TAG = "010702";
    private static final String WAY_TAG = "010703";

    public String exPropertyData;
    public String exPropertyType;
    public String exPropertyCode;

    /**
     * For the expense code, any data except the exact string "0" counts as true, null included;
     * every other code gives false.
     */
    public boolean isPayFees() {
        boolean result = false;
        if (EXPENSE_TAG.equals(exPropertyCode)) {
            result = !("0".equals(exPropertyData));
        }
        return result;
    }

    public boolean isSweepCode() {
        boolean result = false;
        if (WAY_TAG.equals(exPropertyCode)) {
            result = !("0".equals(exPropertyData));
        }
        return result;
    }

    /**
     * Returns the data only for the scope code, and null for any other code.
     */
    public String gainScope() {
        if (SCOPE_TAG.equals(exPropertyCode)) {
            return exPropertyData;
        }
        return null;
    }
}

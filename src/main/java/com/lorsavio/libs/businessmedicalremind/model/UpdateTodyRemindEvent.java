package com.lorsavio.libs.businessmedicalremind.model;

import com.lorsavio.libs.core.core.CoreEvent;

/**
 * update today remind
 */
public class UpdateTodyRemindEvent extends CoreEvent {
}

package com.lorsavio.libs.businessmedicalremind.model;

import com.lorsavio.libs.core.core.CoreEvent;

/**
 * update history remind
 */
public class UpdateHistoryRemindEvent extends CoreEvent {
}

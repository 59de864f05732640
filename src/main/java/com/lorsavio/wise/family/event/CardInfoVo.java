/*
 * Subclasses CoreEvent and adds no fields or methods of its own.
 */
package com.lorsavio.wise.family.event;

import com.lorsavio.libs.core.core.CoreEvent;

public class CardInfoVo extends CoreEvent {
}

/*
 * Base event type delivered to CoreActivity's EventBus subscriber method event.
 */
package com.lorsavio.libs.core.core;

public class CoreEvent extends CoreVo
{
}

/*
 * CoreEvent subclass with no fields; its class alone identifies the event.
 */
package com.lorsavio.internethospital.subvisit.event;

public class AddFamilyCompleteEvent extends com.lorsavio.hospitalpatient.corelib.base.CoreEvent{
}

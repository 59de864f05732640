/*
 * CoreEvent subclass with no fields; only its type carries meaning.
 */
package com.lorsavio.internethospital.subvisit.event;

public class EvalEvent extends com.lorsavio.hospitalpatient.corelib.base.CoreEvent{
}

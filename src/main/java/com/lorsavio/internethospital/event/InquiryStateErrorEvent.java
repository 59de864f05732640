/*
 * Empty event type extending CoreEvent, adding no fields of its own.
 */
package com.lorsavio.internethospital.event;

import com.lorsavio.hospitalpatient.corelib.base.CoreEvent;

public class InquiryStateErrorEvent extends CoreEvent {

}

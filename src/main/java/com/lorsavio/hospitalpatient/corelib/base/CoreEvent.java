/*
 * Base event type delivered over EventBus to the CoreActivity and CoreFragment handlers.
 */
package com.lorsavio.hospitalpatient.corelib.base;

public class CoreEvent extends CoreVo {

    public CoreEvent() {
        super();
    }

}

/*
 * Serializable base class for value objects; the fixed serialVersionUID stops the runtime from
 * deriving one from the class shape.
 */
package com.lorsavio.hospitalpatient.corelib.base;

import java.io.Serializable;

public class CoreVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public CoreVo() {
        super();
    }
}

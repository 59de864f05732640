/*
 * Callback hooks for token errors, user-info errors and a required login.
 */
package com.lorsavio.internethospital.init;

public interface HospitalInitListener {

    void tokenError();

    void userInfoError();

    void needLogin();

}

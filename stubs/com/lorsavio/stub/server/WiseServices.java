/*
 * Stand-in for the hospital's server (part of HospitalServer): the services of wisecommonlib and
 * wise.init. Every service their screens call is already served by another part, so none is
 * registered here (a second registration would replace the first):
 *   change person   cas.familyService/getFamilyMemberList  -> AccountServices (members of the account, self first)
 *   choose city     cas.regionService/findSeviceOpenCities -> CoreServices (the list itself comes from the
 *                   app's bundled assets/hcn_orgin.json, see RegionCache)
 *   check version   cas.versionService/getLatestVersion    -> CoreServices
 *   register        cas.registerService/registerSmsCode, registerPatientAutoLogin -> AccountServices
 * The common web screens load the url they are given (the H5 pages are not part of this stand-in).
 */
package com.lorsavio.stub.server;

/** The server stand-in's services of wisecommonlib and wise.init (see above: served elsewhere). */
final class WiseServices {
    private WiseServices() {
    }

    static void register(final HospitalServer s) {
    }
}

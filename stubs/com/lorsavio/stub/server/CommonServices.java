package com.lorsavio.stub.server;

/** The server stand-in's services of commonlib (environment switch, common dictionaries). */
final class CommonServices {
    private CommonServices() {
    }

    static void register(final HospitalServer s) {
    }
}

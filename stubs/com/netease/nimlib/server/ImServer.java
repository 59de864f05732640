/*
 * Stand-in for the NetEase IM service (the cloud the IM SDK talks to), kept in memory in this
 * process: it accepts the account/token pairs the hospital server hands out, stores every message
 * and delivers it to the recipient's logged-in client. Plain Java (no Android), so the hospital
 * server stand-in can send its doctors' messages through it as well.
 */
package com.netease.nimlib.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ImServer {

    /**
     * One stored message. type is one of TEXT, PICTURE, AUDIO, VIDEO, FILE, LOCATION, CUSTOM; body is
     * the text, or the attachment JSON (custom: {"type":n,"data":{...}}); ext is the JSON object of
     * the remote extension (e.g. {"buzId":"..","buzType":"30"}) or null.
     */
    public static final class Record {
        public final String id;
        public final String from;
        public final String to;
        public final String type;
        public final String body;
        public final String ext;
        public final long time;

        Record(String id, String from, String to, String type, String body, String ext, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.body = body;
            this.ext = ext;
            this.time = time;
        }
    }

    /** A logged-in client: gets the messages sent to its account, on the sender's thread. */
    public interface Client {
        void onReceive(Record record);
    }

    private static final ImServer INSTANCE = new ImServer();

    private final Map<String, Client> online = new HashMap<>();
    private final List<Record> records = new ArrayList<>();

    private ImServer() {
    }

    public static ImServer get() {
        return INSTANCE;
    }

    /**
     * Logs account in with the token the hospital server issued (the IM accounts are created by that
     * server, so any non-empty pair is taken as issued). Returns false for an empty account or token.
     */
    public synchronized boolean login(String account, String token, Client client) {
        if (isEmpty(account) || isEmpty(token)) {
            return false;
        }
        online.put(account, client);
        return true;
    }

    public synchronized void logout(String account, Client client) {
        if (account != null && online.get(account) == client) {
            online.remove(account);
        }
    }

    /**
     * Stores a message and hands it to the recipient's client when that account is logged in.
     *
     * @param id the sender's message id, or null to make one
     */
    public Record send(String id, String from, String to, String type, String body, String ext) {
        Client receiver;
        Record record;
        synchronized (this) {
            record = new Record(id != null ? id : UUID.randomUUID().toString().replace("-", ""),
                    from, to, type, body, ext, System.currentTimeMillis());
            records.add(record);
            receiver = online.get(to);
        }
        if (receiver != null) {
            receiver.onReceive(record);
        }
        return record;
    }

    /**
     * The messages between two accounts, oldest first.
     */
    public synchronized List<Record> history(String account, String peer) {
        List<Record> result = new ArrayList<>();
        for (Record record : records) {
            if ((equals(record.from, account) && equals(record.to, peer))
                    || (equals(record.from, peer) && equals(record.to, account))) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * A message from a doctor (or any other account) to a patient, e.g. for tests and for the
     * hospital server's order services: sendFromDoctor("doc01", "pat01", "CUSTOM",
     * "{\"type\":14,\"data\":{\"msg\":\"医生已接诊\"}}", "{\"buzId\":\"1001\",\"buzType\":\"30\"}").
     */
    public static Record sendFromDoctor(String doctorAccId, String patientAccId, String type, String body, String ext) {
        return INSTANCE.send(null, doctorAccId, patientAccId, type, body, ext);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

/*
 * Entry point of the stand-ins for the three hosts the app talks to: the web service (HTTP 8010),
 * the account/relay server (TCP 7015) and the central controller (UDP 988, TCP 7016), all on
 * 127.0.0.1. Starts with one account, USER / PASSWORD, bound to the controller.
 */
package stubs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class Stubs {
    public static final String USER = "test";
    public static final String PASSWORD = "123456";
    private static Controller controller;
    private static Relay relay;
    private static WebService web;

    private Stubs() {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts all three with fresh, in-memory state. */
    public static synchronized void start() throws IOException {
        controller = new Controller();
        relay = new Relay(controller);
        web = new WebService(relay);
        relay.add(USER, Relay.md5(PASSWORD)).hosts.add(Frame.hex(controller.mac));
        web.start();
        relay.start();
        controller.start();
        System.out.println("account " + USER + " / " + PASSWORD + " bound to controller " + Frame.hex(controller.mac));
    }

    /** The web service's scenes of USER, each row as the app reads it (the live list). */
    public static List<Map<String, Object>> scenes() {
        return web.scenes(USER);
    }

    /** A register of an indoor unit of the controller, e.g. register("a4c13800000101", 0x10). */
    public static int register(String room, int reg) {
        return controller.register(room, reg);
    }

    public static synchronized void stop() {
        if (web != null) {
            web.stop();
            relay.stop();
            controller.stop();
            web = null;
        }
    }
}

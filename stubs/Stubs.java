/*
 * Entry point of the stand-ins for the three hosts the app talks to: the web service (HTTP 8010),
 * the account/relay server (TCP 7015) and the central controller (UDP 988, TCP 7016), all on
 * 127.0.0.1. Starts with one account, USER / PASSWORD, bound to the controller.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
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

    /** The newest app versionCode the web service offers to the update check. */
    public static void offerAppVersion(int versionCode) {
        web.appVersion = versionCode;
    }

    /** How many times the web service answered the app's version question. */
    public static int versionChecks() {
        return web.versionChecks;
    }

    /** The feedback texts the web service stored, as "user: text". */
    public static List<String> feedback() {
        synchronized (web) {
            return new ArrayList<String>(web.feedback);
        }
    }

    /** Takes the web service off the network (the app's calls fail) or brings it back with what it stored. */
    public static synchronized void webService(boolean up) throws IOException {
        if (up) {
            web.start();
        } else {
            web.stop();
        }
    }

    /** Makes the web service answer each call after the given milliseconds (0: at once). */
    public static void webServiceDelay(int millis) {
        web.delay = millis;
    }

    /** The controllers (hex MACs) the relay has bound to an account. */
    public static List<String> controllersOf(String user) {
        synchronized (relay) {
            return new ArrayList<String>(relay.user(user).hosts);
        }
    }

    /** The Wi-Fi network the controller was last told to join: "ssid password type", or null. */
    public static String controllerWifi() {
        synchronized (controller) {
            return controller.wifi;
        }
    }

    /** The web service's scenes of USER, each row as the app reads it (the live list). */
    public static List<Map<String, Object>> scenes() {
        return web.scenes(USER);
    }

    /** Register reg of the indoor unit with that MAC (hex), or -1 when the controller has no such unit. */
    public static int register(String room, int reg) {
        return controller.register(room, reg);
    }

    /** Sets register reg of the indoor unit with that MAC (hex), as the unit itself would. */
    public static void setRegister(String room, int reg, int value) {
        controller.setRegister(room, reg, value);
    }

    /** The web service's room of USER with that MAC (hex): roomid, room_name, pic_url..., or null. */
    public static java.util.Map<String, Object> webRoom(String mac) {
        return web.room(relay.user(USER).id, mac);
    }

    /** MAC (hex) of simulated indoor unit 1..3 of the controller. */
    public static String room(int i) {
        return "a4c1380000010" + i;
    }

    /** Files rooms 1..3 into group no on the controller and names it on the web service (null: not there), as an earlier session would have. */
    public static synchronized void group(int no, String name, int... rooms) {
        for (int i : rooms) {
            controller.join(room(i), no);
        }
        web.group(relay.user(USER), no, name);
    }

    /** Register reg of room 1..3 on the controller. */
    public static synchronized int register(int room, int reg) {
        return controller.register(room(room), reg);
    }

    /** The row the web service keeps for group no of USER (Group_name, pic_url, ...), or null. */
    public static synchronized java.util.Map<String, Object> webGroup(int no) {
        return web.group(relay.user(USER), no, null);
    }

    /** The schedules the controller holds, one line each (see Controller.schedules). */
    public static synchronized java.util.List<String> schedules() {
        return controller.schedules();
    }

    /** The controller's clock as the app last set it, or null. */
    public static synchronized String clock() {
        return controller.clock();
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

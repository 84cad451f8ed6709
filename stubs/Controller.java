/*
 * Stand-in for the central controller ("WiFi host") on the LAN: answers the discovery probe on
 * UDP 988 and serves the device protocol on TCP (device list, register reads/writes with status
 * reports, scene and group control, schedules, Wi-Fi scan/config, removal of an indoor unit,
 * heartbeat) for a few simulated indoor units.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Controller {
    static final int UDP_PORT = 988;
    static final int TCP_PORT = 7016;
    final byte[] mac = HexFormat.of().parseHex("a4c13800000001");
    /** indoor unit MAC (hex) -> its 256 registers */
    private final Map<String, byte[]> rooms = new LinkedHashMap<String, byte[]>();
    /** schedule id -> 0x78 payload from the id on */
    private final Map<Integer, byte[]> schedules = new TreeMap<Integer, byte[]>();
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());

    Controller() {
        for (int i = 1; i <= 3; i++) {
            byte[] regs = new byte[256];
            regs[0x10] = 0x55;
            regs[0x11] = 1;
            regs[0x12] = 0x04;
            regs[0x13] = 0x01;
            regs[0x14] = 1;
            regs[0x46] = 1;
            rooms.put("a4c1380000010" + i, regs);
        }
    }

    /** A register of an indoor unit. */
    synchronized int register(String room, int reg) {
        return rooms.get(room)[reg] & 0xff;
    }

    boolean isHost(byte[] m) {
        return Arrays.equals(m, mac);
    }

    void start() throws IOException {
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), UDP_PORT));
        open.add(udp);
        Frame.daemon(() -> {
            byte[] buf = new byte[1024];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    byte[] f = Arrays.copyOf(buf, p.getLength());
                    if (f.length >= 20 && f[18] == 0x41 && Frame.crc(f) == f[f.length - 1]) {
                        byte[] body = new byte[18];
                        System.arraycopy(InetAddress.getLoopbackAddress().getAddress(), 0, body, 5, 4);
                        body[9] = (byte) TCP_PORT;
                        body[10] = (byte) (TCP_PORT >> 8);
                        System.arraycopy(mac, 0, body, 11, 7);
                        byte[] reply = Frame.build(Arrays.copyOfRange(f, 9, 16), mac, 0x41, body);
                        udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                        System.out.println("controller: answered discovery probe from " + p.getSocketAddress());
                    }
                } catch (IOException e) {
                    // socket closed
                }
            }
        });
        Frame.listen(TCP_PORT, "controller", open, this::handle);
        System.out.println("controller " + Frame.hex(mac) + " listening on udp 127.0.0.1:" + UDP_PORT
                + " and tcp 127.0.0.1:" + TCP_PORT);
    }

    void stop() {
        synchronized (open) {
            for (Closeable c : open) {
                try {
                    c.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    /** Answers one frame on the connection it came from (directly or through the relay). */
    synchronized void handle(byte[] f, OutputStream out) throws IOException {
        byte[] to = Arrays.copyOfRange(f, 2, 9);
        byte[] from = Arrays.copyOfRange(f, 9, 16);
        int cmd = f[18] & 0xff;
        byte[] p = Arrays.copyOfRange(f, 19, f.length - 1);
        byte[] regs = rooms.get(Frame.hex(to));
        if (regs != null) {
            if (cmd == 0x56) {
                report(out, 0x56, from, to, regs, Arrays.copyOfRange(p, 1, p.length));
            } else if (cmd == 0x51 || cmd == 0x52) {
                byte[] done = write(regs, p, 1, cmd == 0x52, false);
                out.write(Frame.build(from, to, cmd));
                report(out, 0x70, from, to, regs, done);
            }
            return;
        }
        if (!isHost(to) && cmd != 0xF3 && cmd != 0x7E) {
            return;
        }
        switch (cmd) {
        case 0xF3:
        case 0x51:
            out.write(Frame.build(from, mac, cmd));
            break;
        case 0x7B:
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            list.write(1);
            list.writeBytes(mac);
            list.writeBytes(new byte[] {0, 1, (byte) rooms.size()});
            int id = 1;
            for (String room : rooms.keySet()) {
                list.writeBytes(HexFormat.of().parseHex(room));
                list.writeBytes(new byte[] {0, (byte) id++, 0, 1, 1});
            }
            out.write(Frame.build(from, mac, 0x7B, list.toByteArray()));
            break;
        case 0x77:
            out.write(Frame.build(from, mac, 0x77));
            for (Map.Entry<String, byte[]> room : rooms.entrySet()) {
                byte[] r = room.getValue();
                if (p[0] == 0 || p[0] == r[6] || p[0] == r[7] || p[0] == r[8] || p[0] == r[9] || p[0] == r[10]) {
                    byte[] done = write(r, p, 3, p[1] == 0x52, true);
                    report(out, 0x70, from, HexFormat.of().parseHex(room.getKey()), r, done);
                }
            }
            break;
        case 0x78:
            int sid = p[1] & 0xff;
            int state = 0;
            if (p[0] == 2) {
                state = schedules.remove(sid) == null ? 1 : 0;
            } else {
                if (sid == 0xff) {
                    for (sid = 0; schedules.containsKey(sid); sid++) {
                    }
                }
                byte[] rec = Arrays.copyOfRange(p, 1, p.length);
                rec[0] = (byte) sid;
                schedules.put(sid, rec);
            }
            out.write(Frame.build(from, mac, 0x78, p[0], (byte) sid, (byte) state));
            break;
        case 0x79:
            int index = 0;
            for (byte[] rec : schedules.values()) {
                byte[] body = new byte[rec.length + 2];
                body[0] = (byte) schedules.size();
                body[1] = (byte) ++index;
                System.arraycopy(rec, 0, body, 2, rec.length);
                out.write(Frame.build(from, mac, 0x79, body));
            }
            break;
        case 0x47:
            String[] nets = {"HomeNet", "Guest"};
            byte[] types = {4, 0};
            for (int i = 0; i < nets.length; i++) {
                byte[] ssid = nets[i].getBytes(StandardCharsets.US_ASCII);
                byte[] body = Arrays.copyOf(new byte[] {(byte) nets.length, (byte) i, (byte) ssid.length}, ssid.length + 6);
                System.arraycopy(ssid, 0, body, 3, ssid.length);
                body[ssid.length + 3] = types[i];
                body[ssid.length + 4] = 1;
                body[ssid.length + 5] = (byte) (80 - 20 * i);
                out.write(Frame.build(from, mac, 0x47, body));
            }
            break;
        case 0x48:
            System.out.println("controller: Wi-Fi set to " + new String(p, 1, p[0], StandardCharsets.US_ASCII));
            out.write(Frame.build(from, mac, 0x48, (byte) 0));
            break;
        case 0x7E:
            boolean removed = rooms.remove(Frame.hex(Arrays.copyOf(p, 7))) != null;
            out.write(Frame.build(from, mac, 0x7E, (byte) (removed ? 0 : 1)));
            break;
        default:
            break;
        }
    }

    /**
     * Writes registers from body[at] on: (register, value) pairs, or a start register followed by
     * values for consecutive registers. Group registers below 0x20 are room registers - 0x10.
     * Returns the registers written.
     */
    private static byte[] write(byte[] regs, byte[] body, int at, boolean pairs, boolean group) {
        ByteArrayOutputStream done = new ByteArrayOutputStream();
        for (int i = at + 1; i < body.length; i += pairs ? 2 : 1) {
            int r = (pairs ? body[i - 1] & 0xff : (body[at] & 0xff) + i - at - 1) & 0xff;
            if (group && r < 0x20) {
                r += 0x10;
            }
            regs[r] = body[i];
            done.write(r);
        }
        return done.toByteArray();
    }

    /** Status report from the indoor unit: (page 01, register, value) per register. */
    private static void report(OutputStream out, int cmd, byte[] to, byte[] room, byte[] regs, byte[] which)
            throws IOException {
        byte[] body = new byte[which.length * 3];
        for (int i = 0; i < which.length; i++) {
            body[3 * i] = 1;
            body[3 * i + 1] = which[i];
            body[3 * i + 2] = regs[which[i] & 0xff];
        }
        out.write(Frame.build(to, room, cmd, body));
    }
}

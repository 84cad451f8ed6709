/*
 * Stand-in for the account/relay server (TCP 7015): login, register, change password, change user
 * name, bind/unbind a controller, the user's controllers and the user of a controller, checked
 * against the user store the web service stand-in shares; every other frame is relayed to the
 * controller stand-in, whose answers go back on the app's connection.
 */
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Relay {
    static final int PORT = 7015;

    static final class User {
        final int id;
        String name;
        String md5;
        final Set<String> hosts = new LinkedHashSet<String>();

        User(int id, String name, String md5) {
            this.id = id;
            this.name = name;
            this.md5 = md5;
        }
    }

    private final Controller controller;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());

    Relay(Controller controller) {
        this.controller = controller;
    }

    /** Upper-case hex MD5 of the low byte of each char, as the app hashes passwords. */
    static String md5(String s) {
        try {
            return HexFormat.of().withUpperCase().formatHex(
                    MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized User add(String name, String md5) {
        User u = new User(users.size() + 1, name, md5);
        users.put(name, u);
        return u;
    }

    synchronized User user(String name) {
        return users.get(name);
    }

    synchronized User user(int id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    void start() throws IOException {
        Frame.listen(PORT, "relay", open, this::handle);
        System.out.println("account/relay server listening on tcp 127.0.0.1:" + PORT);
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

    /** The app sends names and password hashes as UTF-16BE. */
    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_16BE);
    }

    /** count length-prefixed fields as text, then the remaining bytes as hex */
    private static List<String> fields(byte[] p, int count) {
        List<String> r = new ArrayList<String>();
        int i = 0;
        for (int k = 0; k < count; k++) {
            int n = p[i] & 0xff;
            r.add(text(Arrays.copyOfRange(p, i + 1, i + 1 + n)));
            i += 1 + n;
        }
        r.add(Frame.hex(Arrays.copyOfRange(p, i, p.length)));
        return r;
    }

    private synchronized User login(String name, String md5) {
        User u = users.get(name);
        return u != null && u.md5.equalsIgnoreCase(md5) ? u : null;
    }

    private synchronized void handle(byte[] f, OutputStream out) throws IOException {
        byte[] from = Arrays.copyOfRange(f, 9, 16);
        int cmd = f[18] & 0xff;
        byte[] p = Arrays.copyOfRange(f, 19, f.length - 1);
        List<String> a;
        User u;
        int state;
        switch (cmd) {
        case 0x01:
            a = fields(p, 2);
            u = login(a.get(0), a.get(1));
            System.out.println("relay: login " + a.get(0) + (u != null ? " ok" : " refused"));
            out.write(Frame.build(from, Frame.ZERO, cmd, (byte) (u != null ? 0 : 1)));
            break;
        case 0x0E:
            a = fields(p, 2);
            u = login(a.get(0), a.get(1));
            String macs = u == null ? "" : String.join("", u.hosts);
            byte[] body = HexFormat.of().parseHex(String.format("%02x", macs.length() / 14) + macs);
            out.write(Frame.build(from, Frame.ZERO, cmd, body));
            break;
        case 0x02:
            a = fields(p, 2);
            state = 1;
            if (!a.get(0).isEmpty() && !users.containsKey(a.get(0))) {
                u = add(a.get(0), a.get(1));
                String host = a.get(2).substring(10);
                if (!host.equals(Frame.hex(Frame.ZERO))) {
                    u.hosts.add(host);
                }
                state = 0;
            }
            out.write(Frame.build(from, Frame.ZERO, cmd, (byte) state));
            break;
        case 0x09:
            a = fields(p, 2);
            u = users.get(a.get(0));
            if (u != null) {
                u.md5 = a.get(1);
            }
            out.write(Frame.build(from, Frame.ZERO, cmd, (byte) (u != null ? 0 : 1)));
            break;
        case 0x0F:
            a = fields(p, 3);
            u = login(a.get(0), a.get(1));
            state = u == null ? 2 : a.get(2).isEmpty() ? 3 : users.containsKey(a.get(2)) ? 1 : 0;
            if (state == 0) {
                users.remove(u.name);
                u.name = a.get(2);
                users.put(u.name, u);
            }
            out.write(Frame.build(from, Frame.ZERO, cmd, (byte) state));
            break;
        case 0x0B:
        case 0x0D:
            a = fields(p, 2);
            u = login(a.get(0), a.get(1));
            String host = a.get(2);
            if (cmd == 0x0D) {
                state = u != null && u.hosts.remove(host) ? 0 : 1;
            } else {
                state = !users.containsKey(a.get(0)) ? 1 : u == null ? 2
                        : !controller.isHost(HexFormat.of().parseHex(host)) ? 4 : u.hosts.add(host) ? 0 : 5;
            }
            out.write(Frame.build(from, Frame.ZERO, cmd, (byte) state));
            break;
        case 0x0C:
            byte[] name = new byte[0];
            for (User v : users.values()) {
                if (v.hosts.contains(Frame.hex(p))) {
                    name = v.name.getBytes(StandardCharsets.UTF_16BE);
                    break;
                }
            }
            byte[] reply = new byte[name.length + 1];
            reply[0] = (byte) name.length;
            System.arraycopy(name, 0, reply, 1, name.length);
            out.write(Frame.build(from, Frame.ZERO, cmd, reply));
            break;
        case 0xF3:
            break;
        default:
            controller.handle(f, out);
            break;
        }
    }
}

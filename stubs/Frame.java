/*
 * Stand-in helper, not part of the app: the 7E 7E frame format (target, source, big-endian length,
 * command, payload, CRC8 with the app's IGreelProtocol.CRC8Table) shared by the relay and the
 * controller stand-ins, and their TCP accept loop.
 */
package stubs;

import com.mitaro.greecloud.protocol.IGreelProtocol;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HexFormat;
import java.util.List;

final class Frame {
    static final byte[] ZERO = new byte[7];

    interface Handler {
        void handle(byte[] frame, OutputStream out) throws IOException;
    }

    private Frame() {
    }

    static byte[] build(byte[] target, byte[] source, int cmd, byte... payload) {
        byte[] f = new byte[20 + payload.length];
        f[0] = 0x7e;
        f[1] = 0x7e;
        System.arraycopy(target, 0, f, 2, 7);
        System.arraycopy(source, 0, f, 9, 7);
        f[16] = (byte) ((payload.length + 1) >> 8);
        f[17] = (byte) (payload.length + 1);
        f[18] = (byte) cmd;
        System.arraycopy(payload, 0, f, 19, payload.length);
        f[f.length - 1] = crc(f);
        return f;
    }

    static byte crc(byte[] f) {
        int c = 0;
        for (int i = 2; i < f.length - 1; i++) {
            c = IGreelProtocol.CRC8Table[(f[i] ^ c) & 0xff];
        }
        return (byte) c;
    }

    static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    /** Next frame with a good CRC (cut by its length field), or null at end of stream. */
    static byte[] read(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        int prev = 0;
        for (int b; (b = d.read()) >= 0; prev = b) {
            if (prev != 0x7e || b != 0x7e) {
                continue;
            }
            byte[] head = new byte[16];
            d.readFully(head);
            byte[] f = new byte[((head[14] & 0xff) << 8 | (head[15] & 0xff)) + 19];
            f[0] = 0x7e;
            f[1] = 0x7e;
            System.arraycopy(head, 0, f, 2, 16);
            d.readFully(f, 18, f.length - 18);
            if (crc(f) == f[f.length - 1]) {
                return f;
            }
            b = 0;
        }
        return null;
    }

    /** Serves the loopback port; a connection is only closed after the app closed it. */
    static void listen(int port, String name, List<Closeable> open, Handler h) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        open.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    System.out.println(name + ": app connected from " + s.getRemoteSocketAddress());
                    daemon(() -> {
                        try (s) {
                            InputStream in = s.getInputStream();
                            for (byte[] f; (f = read(in)) != null; ) {
                                try {
                                    h.handle(f, s.getOutputStream());
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            // connection gone
                        }
                    });
                } catch (IOException e) {
                    // server closed
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }
}

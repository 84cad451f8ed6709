/*
 * Runs one round of UDP discovery. A socket bound to local port 8888 sends one prebuilt request to
 * DISCOVERY_HOST port 988. Meanwhile run() blocks on receive and hands each reply to checkData
 * with no connection object. A Timer thread does the sending, and after three sends it closes the
 * socket; the blocked receive then throws and the loop ends.
 */
package com.mitaro.greecloud.wifisocket;

import com.mitaro.greecloud.protocol.InteractiveImp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import com.mitaro.greecloud.application.GlobalContext;

public class UdpSocketRunnable extends BaseRunnable {

    public static final int DEFAULT_PORT = 5555;
    private boolean isRunning = true;
    private DatagramSocket udpSocket;
    private InetAddress groupAddress;
    private byte[] target = new byte[7];
    private DatagramPacket dataPacket = null;
    /**
     * Number of sends MyTask has done so far; only the Timer thread reads or changes it.
     */
    private int sendCount;
    private MyTask mMyTask;

    private void startTimer() {
        Timer timer = new Timer();
        mMyTask = new MyTask();
        // The first send is after 1 s and then one every 3 s, so sends go out at about 1, 4 and 7
        // s and the round closes at the fourth tick, about 10 s.
        timer.schedule(mMyTask, 1000L, 3000L);
    }

    public UdpSocketRunnable(DataPacketQuenu dataQuene) {
        super(dataQuene, "255.255.255.255", DEFAULT_PORT + "");
        init();
    }

    private void init() {
        isRunning = true;
        try {
            udpSocket = new DatagramSocket(8888);
            try {
                groupAddress = InetAddress.getByName(GlobalContext.DISCOVERY_HOST);
            } catch (UnknownHostException e) {
            }
            byte[] data = InteractiveImp.getInstance().udpPostLan(target, new byte[7]);
            dataPacket = new DatagramPacket(data, data.length, groupAddress, 988);
        } catch (SocketException e) {
            destroy();
        }
    }

    byte data[] = new byte[1024];
    /**
     * The same packet is reused for every receive, so each reply overwrites the 1024-byte buffer
     * before checkData sees the next one.
     */
    DatagramPacket udpPacket = new DatagramPacket(data, data.length);

    @Override
    public void run() {
        // Without a socket (port 8888 taken) there is nothing to send or receive.
        if (udpSocket != null) {
            startTimer();
        }
        while (isRunning) {
            try {
                udpSocket.receive(udpPacket);
                checkData(udpPacket.getData(), udpPacket.getLength(), null);
            } catch (IOException e) {
                e.printStackTrace();
                // Also reached when destroy() on the Timer thread closes the socket under a
                // blocked receive; udpSocket is then null, so this second call only clears
                // isRunning again.
                destroy();
            }
        }
    }

    public void destroy() {
        isRunning = false;
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
    }

    private class MyTask extends TimerTask {
        @Override
        public void run() {
            if (sendCount < 3) {
                try {
                    udpSocket.send(dataPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sendCount++;
            } else {
                if (mMyTask != null) {
                    mMyTask.cancel();
                    isRunning = false;
                    destroy();
                }
            }
        }
    }
}

/*
 * Keeps a TCP connection to one WiFi host at the ip and port from its WifiInfo. initSocket() has
 * to succeed before run(): it opens the socket and its streams, sets isRunning and starts a Timer
 * that resends a fixed heartbeat. When isInner is true, run() first asks the host for all devices.
 * It then reads up to 1024 bytes at a time into checkData and goes through reConn after a read
 * error or end of stream. destory() stops the heartbeat and closes the socket.
 */
package com.mitaro.greecloud.wifisocket;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.WifiInfo;
import com.mitaro.greecloud.protocol.InteractiveImp;

import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class WifiHostScoket extends BaseRunnable {
    public WifiInfo mWifiInfo = null;
    private boolean isRunning = false;
    byte buf[] = new byte[1024];
    public boolean isInner = true; //如果为flase则表示是外网

    private MyTask mMyTask;
    private void startTimer(){
        Timer timer = new Timer();
        mMyTask = new MyTask();
        // The first heartbeat goes out after 3 s, then one every 60 s.
        timer.schedule(mMyTask, 3000L, 60000L);
    }

    public WifiHostScoket(DataPacketQuenu dataQuene, WifiInfo wifiInfo, boolean isInner) {
        super(dataQuene, wifiInfo.ip, wifiInfo.port);
        mWifiInfo = wifiInfo;
        this.isInner = isInner;
    }

    /**
     * Built once when the object is created, from the MAC that GlobalContext holds at that moment;
     * every heartbeat resends these same bytes.
     */
    private byte[] heartbeat = InteractiveImp.getInstance().sendHeatbeat(new byte[7], GlobalContext.getInstance().getMac());
    /**
     * 初始化socket
     *
     * @return 是否初始化成功
     */
    public boolean initSocket() {
        try {
            System.out.println("ip= " + ip + " port= "+ port);
            mSocket = new Socket(ip, port);
            if (mSocket != null) {
                is = mSocket.getInputStream();
                os = mSocket.getOutputStream();
            }
        } catch (Exception e) {
            closeSocket();
            reConn(ip, port);
            e.printStackTrace();
            System.out.println("lag SOCK登录异常---------------");
            // After a failure isRunning stays false and no timer starts, so a later run() skips
            // the read loop.
            return false;
        }
        isRunning = true;

        startTimer();
        return true;
    }

    @Override
    public void run() {
        if (isInner){
            sendData(InteractiveImp.getInstance().sendToWifiHostGetAllDevice(mWifiInfo.getMac(), GlobalContext.getInstance().getMac()));
        }
        while (isRunning) {

            try {
                if (is == null) {
                    return;
                }
                System.out.println("read data from gree service");
                int size = is.read(buf);
                System.out.println("read data="+size);
                // A read of -1 means the host closed the connection: connect again as after a read error.
                if (size > 0) {
                    checkData(buf, size, this);
                } else if (size < 0) {
                    closeSocket();
                    reConn(ip, port);
                }
            } catch (IOException e) {
                closeSocket();
                reConn(ip, port);
            }
            try {
                // Waits 100 ms between reads, also after a failed read, so repeated errors do not
                // spin the loop.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void destory() {
        if (mMyTask!=null){
            mMyTask.cancel();
            mMyTask=null;
        }
        closeSocket();
    }

    public boolean isConnected() {
        return mSocket==null?false:mSocket.isConnected();
    }

    private class MyTask extends TimerTask {
        @Override
        public void run() {
            sendData(heartbeat);
        }
    }
}

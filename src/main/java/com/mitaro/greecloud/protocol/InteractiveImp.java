/*
 * Builds the request frames of a binary protocol as fresh byte arrays and returns them to the
 * caller. Each frame opens with two 0x7e bytes, a 7-byte target address, a 7-byte source address,
 * a two-byte length at 16–17 and a command code at 18, then the payload, and ends with a CRC8
 * byte. getFirstBlock supplies the opening 16 bytes, getCRC8 the last byte, and sendDataOut serves
 * the commands that carry nothing or only an inner address and a name. The checksum reads every
 * byte between the markers and itself, so each builder fills the payload first and writes the
 * checksum last.
 */
package com.mitaro.greecloud.protocol;

import com.mitaro.greecloud.application.GlobalContext;
import com.mitaro.greecloud.been.WifiHostCache;
import com.mitaro.greecloud.util.DataSwitcher;

import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;

/**
 * Shared as a single object behind both protocol interfaces. It keeps no per-instance data, so
 * each builder depends only on its arguments, apart from the global MAC that sendWifiConfigInfo
 * and updateUserName read from GlobalContext.
 */
public class InteractiveImp implements IInteractive, IGreelProtocol.IGreelProtocolInner {

    /**
     * Lazily created instance that getInstance hands out.
     */
    private static InteractiveImp mInteractiveImp;

    private InteractiveImp() {}

    public static InteractiveImp getInstance() {
        if (mInteractiveImp == null) {
            mInteractiveImp = new InteractiveImp();
        }

        return mInteractiveImp;
    }

    /// <summary>
// 通信检验和
    /// </summary>
    public static byte getCRC8(byte[] sendByte) {
        // Table-driven CRC8 whose running value starts at zero.
        byte bcc = (byte) 0x00;
        // Starts at index 2 to skip the two 0x7e markers and stops before the last index, the slot
        // the result is written into, so the old contents of that slot never affect the sum;
        // arrays shorter than four bytes give 0.
        for (int i = 2; i < sendByte.length - 1; ++i) {
            // XORs the next byte into the running value and looks the result up in the table; the
            // & 255 turns a negative signed XOR into an index from 0 to 255.
            bcc = (byte) IGreelProtocol.CRC8Table[(sendByte[i] ^ bcc) & 255];
        }
        return bcc;
    }

    /// <summary>
// 生成Socket包的帧头
    /// </summary>
    /// <param name="targetAddr">目标机器的硬地址</param>
    /// <param name="sourceAddr">源机器的硬地址</param>
    public static byte[] getFirstBlock(byte[] targetAddr, byte[] sourceAddr) {
        // Header layout: markers at 0 and 1, target address at 2–8, source address at 9–15.
        byte[] temp = new byte[16];
        temp[0] = ((byte) 0x7e);
        temp[1] = ((byte) 0x7e);
        // A null address becomes seven zero bytes; a non-null one must hold at least seven bytes,
        // and any bytes past the seventh are ignored.
        if (sourceAddr == null) {
            sourceAddr = new byte[7];
        }
        if (targetAddr == null) {
            targetAddr = new byte[7];
        }
        System.arraycopy(targetAddr, 0, temp, 2, 7);
        System.arraycopy(sourceAddr, 0, temp, 2 + 7, 7);
        return temp;
    }

    /**
     * Writes a finished frame to the socket, flushes, then pauses 100 ms before returning; a null
     * socket sends nothing, and write errors and interrupts are printed instead of thrown.
     */
    private void sendData(byte[] sendByte, Socket s) {

        try {
            if (s != null) {
                s.getOutputStream().write(sendByte);
                s.getOutputStream().flush();

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            System.out.println("111111111111e" + e);
            e.printStackTrace();
        }
    }

    @Override
    public byte[] sendHeatbeat(byte[] mMacAd, byte[] mMyMacAd) {
        System.out.println("send heat packet..........");
        // A bare 20-byte frame with command 0xF3 and length 1, byte for byte the same frame that
        // getWifiHostDownInnerMashineName returns.
        return sendDataOut(mMacAd, mMyMacAd, (byte) 0xF3, null, null);
    }

    @Override
    public byte[] sendExecption(byte[] mMacAd, byte[] mMyMacAd) {

        // Builds no frame for this command and returns null.
        return null;
    }

    @Override
    public byte[] deleteWifiHostDownInnerMashine(byte[] mMacAd,
            byte[] mMyMacAd, byte[] mINMashineMac) {

        // 27 bytes: header, length 8 (command plus the 7-byte address), command 0x7E at 18, inner
        // address at 19–25, checksum at 26. As in every builder here, the length value equals the
        // total size minus 19, so it counts the command and payload but not the checksum.
        int dataLength = 27;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) 0x08;
        sendByte[18] = (byte) 0x7E;

        // mINMashineMac must hold at least seven bytes; only the first seven are copied.
        System.arraycopy(mINMashineMac, 0, sendByte, 19, 7);
        // 计算校验码并填充
        sendByte[26] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * Shared builder for short frames. With both extras null the frame is 20 bytes and the length
     * byte is 1, which counts only the command. innerMac adds its own length, but only its first 7
     * bytes are copied at 19. innerName always reserves 20 bytes from index 26 and copies at most
     * 20, so a shorter name leaves zero padding.
     */
    private byte[] sendDataOut(byte[] mMacAd, byte[] mMyMacAd,
            byte sendCmmandCode, byte[] innerMac, byte[] innerName) {
        // Example with a 7-byte innerMac and a name: 20 + 7 + 20 = 47 bytes, length byte 1 + 7 +
        // 20 = 28, MAC at 19–25, name at 26–45, checksum at 46.
        int dataLength = 20;
        if (innerMac != null) {
            dataLength += innerMac.length;
        }
        if (innerName != null) {
            dataLength += 20;
        }
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        // 设置数据长度
        int validLen = 1;
        if (innerMac != null) {
            validLen += innerMac.length;
        }
        if (innerName != null) {
            validLen += 20;
        }
        sendByte[16] = (byte) 0x00;
        // Byte 16 stays zero and the count goes into byte 17 as a single byte.
        sendByte[17] = (byte) validLen;
        // 设置命令码
        sendByte[18] = sendCmmandCode;
        // 设置数据
        if (innerMac != null) {
            System.arraycopy(innerMac, 0, sendByte, 19, 7);
        }
        if (innerName != null) {
            System.arraycopy(innerName, 0, sendByte, 26, Math.min(innerName.length, 20));
        }
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 机器查询 wifihost下挂载的内网机器（中继使用）
     */
    @Override
    public byte[] getWifiHostDownInnerMashineName(byte[] mMacAd,
            byte[] mMyMacAd) {
        // Same bare 0xF3 frame as sendHeatbeat.
        return sendDataOut(mMacAd, mMyMacAd, (byte) 0xF3, null, null);
    }

    /**
     * 机器中继方式 机器内网控制（中继使用）
     */
    @Override
    public byte[] setInnerMashine(byte[] mMacAd, byte[] mMyMacAd,
            byte[] bt_mac, byte[] bt_name) {
        // Command 0x7C carrying both extras; a 7-byte bt_mac plus a name gives the 47-byte frame
        // traced in sendDataOut.
        return sendDataOut(mMacAd, mMyMacAd, (byte) 0x7C, bt_mac, bt_name);
    }

    /**
     * 发送查询所有机器绑同步码和网络状态（中继使用）
     */
    @Override
    public byte[] sendToWifiHostGetAllDevice(byte[] mMacAd, byte[] mMyMacAd) {
        // Bare 20-byte frame with command 0x7b and no payload.
        return sendDataOut(mMacAd, mMyMacAd, (byte) 0x7b, null, null);
    }

    /**
     * 发送用户变更公共参数变更消息
     */
    @Override
    public byte[] getPublicParameterChangeNotify(byte[] mMacAd,
            byte[] mMyMacAd, byte changeContentType, byte contentId) {
        // 22 bytes: command 0x7a, the two data bytes at 19 and 20, checksum at 21; length 3 covers
        // the command and both data bytes.
        int dataLength = 22;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        // 设置数据长度
        int validLen = 3;
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) validLen;
        // 设置命令码
        sendByte[18] = (byte) 0x7a;
        // 设置数据
        sendByte[19] = changeContentType;
        sendByte[20] = contentId;
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 获取任务详细（中继使用）
     */
    @Override
    public byte[] getWifiHostScheduleInfo(byte[] mMacAd, byte[] mMyMacAd,
            byte mIdentify) {
        // Command 0x79 with one identifier byte at 19; 21 bytes, length 2.
        int dataLength = 21;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) 0x02;
        sendByte[18] = (byte) 0x79;
        sendByte[19] = mIdentify;
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 发送WIFI_HOST控制分组命令——群控（中继使用）
     */
    @Override
    public byte[] sendToWifiHostGroupControlCmd(byte[] mMacAd,
            byte[] mMyMacAd, byte mIdentify, byte[] mSendByte) {
        // Twenty-one fixed bytes plus the payload. With a 5-byte mSendByte the frame is 26 bytes,
        // length 7 (command, identifier, five data bytes), payload at 20–24 and checksum at 25.
        int dataLength = 21 + mSendByte.length;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        // The length is passed through DataSwitcher.shortToBytes and its first two result bytes
        // fill 16 and 17.
        short len = (short) (sendByte.length - 19);
        byte[] lengthBytes = DataSwitcher.shortToBytes(len);

        sendByte[16] = lengthBytes[0];
        sendByte[17] = lengthBytes[1];

        sendByte[18] = (byte) 0x77;
        sendByte[19] = mIdentify;
        System.arraycopy(mSendByte, 0, sendByte, 20, mSendByte.length);

        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 查询指定群名（中继使用）
     */
    @Override
    public byte[] queryWifiHostApointGroupName(byte[] mMacAd,
            byte[] mMyMacAd, byte mIdentify) {
        // Same 21-byte layout as the schedule query.
        int dataLength = 21;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) 0x02;
        // Only the command code, 0x76, differs from getWifiHostScheduleInfo.
        sendByte[18] = (byte) 0x76;
        sendByte[19] = mIdentify;
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 取值查询指定群名 （中继使用）
     */
    @Override
    public byte[] managerWifiHostGroupName(byte[] mMacAd,
            byte[] mMyMacAd, byte managerCmd, byte groupNo, byte[] groupName) {
        // 42 bytes: command 0x75, managerCmd at 19, groupNo at 20, a fixed 20-byte name field at
        // 21–40, checksum at 41; length 0x17 is 23, which is 42 − 19.
        int dataLength = 42;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) 0x17;
        sendByte[18] = (byte) 0x75;
        sendByte[19] = managerCmd;
        sendByte[20] = groupNo;
        // Exactly 20 bytes are copied, so groupName must hold at least 20; a shorter array makes
        // arraycopy throw and a longer one is cut off.
        System.arraycopy(groupName, 0, sendByte, 21, 20);
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] writeNoContinueAddrData(byte[] mMacAd,
            byte[] mMyMacAd, byte nContinueAddr, byte[] sendAllOrOneNoContinue) {
        // SEND_DATA_NO_CONTINUE_ADDR（均连控制，地址不连续，只控制某几个寄存器的值）
        short len = (short) (21
                + sendAllOrOneNoContinue.length);
        byte[] sendByte = new byte[len];

        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        // Command 0x52 with the constant 0x01 at 19 and the caller's bytes from 20; six data bytes
        // give a 27-byte frame with length 8.
        byte[] temp = DataSwitcher.shortToBytes((short) (sendByte.length - 19));
        sendByte[16] = temp[0];
        sendByte[17] = temp[1];
        sendByte[18] = (byte) 0x52;
        sendByte[19] = (byte) 0x01;
        System.arraycopy(sendAllOrOneNoContinue, 0, sendByte, 20,
                sendAllOrOneNoContinue.length);

        // 计算校验码并填充
        sendByte[len - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] writeContinueAddrData(byte[] mMacAd, byte[] mMyMacAd,
            byte startAddr, byte nContinueAddr, byte[] cmmData) {
        // Command 0x51, start address at 19, count at 20, data from 21; four data bytes give 26
        // bytes and length 7 (four data bytes plus command, start and count).
        int dataLenth = 22 + cmmData.length;
        byte[] sendByte = new byte[dataLenth];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short validDataLength = (short) (cmmData.length + 3);
        byte[] temp = DataSwitcher.shortToBytes(validDataLength);
        sendByte[16] = temp[0];
        sendByte[17] = temp[1];
        sendByte[18] = (byte) 0x51;
        sendByte[19] = startAddr;
        sendByte[20] = nContinueAddr;
        System.arraycopy(cmmData, 0, sendByte, 21, cmmData.length);
        // 计算校验码并填充
        sendByte[dataLenth - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 账户绑定（修改用户秘密）
     */
    @Override
    public byte[] modifyUserPsw(byte[] mMacAd, byte[] mMyMacAd,
            byte[] mOldUserName, byte[] mOldPsw, byte[] mNewPws) {

        // Each of the three fields follows its own length byte, from index 19.
        int dataLen = 19 + 4 + mOldUserName.length + mOldPsw.length
                + mNewPws.length;
        byte[] sendByte = new byte[dataLen];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        // The length is written as one byte at 17 with 16 left zero; it equals total − 19, the
        // command plus three length bytes plus the three fields.
        sendByte[17] = (byte) (4 + mOldUserName.length + mOldPsw.length + mNewPws.length);
        sendByte[18] = (byte) 0x09;
        // Example with a 4-byte name and 6- and 8-byte passwords: name length at 19, name 20–23,
        // old length 24, old 25–30, new length 31, new 32–39, checksum 40, 41 bytes in total and
        // length 22.
        sendByte[19] = (byte) mOldUserName.length;
        System.arraycopy(mOldUserName, 0, sendByte, 20, mOldUserName.length);
        sendByte[20 + mOldUserName.length] = (byte) mOldPsw.length;
        System.arraycopy(mOldPsw, 0, sendByte, 21 + mOldUserName.length,
                mOldPsw.length);

        sendByte[21 + mOldUserName.length + mOldPsw.length] = (byte) mNewPws.length;
        System.arraycopy(mNewPws, 0, sendByte, 22 + mOldUserName.length
                + mOldPsw.length, mNewPws.length);

        // 计算校验码并填充
        sendByte[dataLen - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 取值用户验证
     */
    @Override
    public byte[] postServerVerify(byte[] mMacAd, byte[] mMyMacAd,
            byte[] mUserName, byte[] psw) {

        // Command 0x01 with a length-prefixed user name and a length-prefixed password. A 4-byte
        // name and 6-byte password give 32 bytes: name 20–23, password length at 24, password
        // 25–30, checksum 31, length 13.
        int dataLen = 19 + 3 + mUserName.length + psw.length;
        byte[] sendByte = new byte[dataLen];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short len = (short) (dataLen - 19);
        byte[] lenth = DataSwitcher.shortToBytes(len);

        sendByte[16] = lenth[0];
        sendByte[17] = lenth[1];
        sendByte[18] = (byte) 0x01;
        // Each field length is cast to one byte, so a field describes itself correctly only up to
        // 255 bytes.
        sendByte[19] = (byte) mUserName.length;
        System.arraycopy(mUserName, 0, sendByte, 20, mUserName.length);
        sendByte[20 + mUserName.length] = (byte) psw.length;
        System.arraycopy(psw, 0, sendByte, 21 + mUserName.length, psw.length);
        // 计算校验码并填充
        sendByte[dataLen - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 用户注册申请
     */
    @Override
    public byte[] postRigsterInfoToServer(byte[] mMacAd,
            byte[] mMyMacAd, byte[] mUserName, byte[] oldPsw, byte nated,
            byte[] newPws, byte[] toMac) {
        // 34 counts the 19 leading bytes, two length bytes, five fixed bytes, the 7-byte toMac and
        // the checksum.
        int dataLength = 34 + mUserName.length + oldPsw.length;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short len = (short) (dataLength - 19);// 数据域的长度
        byte[] lenth = DataSwitcher.shortToBytes(len);
        sendByte[16] = lenth[0];
        sendByte[17] = lenth[1];
        sendByte[18] = (byte) 0x02;
        sendByte[19] = (byte) mUserName.length;
        // index walks the payload so each field lands directly after its own length byte.
        int index = 20;
        System.arraycopy(mUserName, 0, sendByte, index, mUserName.length);
        index += mUserName.length;
        sendByte[index] = (byte) oldPsw.length;
        index++;
        System.arraycopy(oldPsw, 0, sendByte, index, oldPsw.length);
        index += oldPsw.length;
        sendByte[index] = (byte) 0x00;
        index++;
        sendByte[index] = (byte) 0x02;
        index++;
        sendByte[index] = (byte) 0x00;
        index++;
        sendByte[index] = (byte) 0x00;
        index++;
        sendByte[index] = (byte) 0x01;
        index++;
        // toMac must hold at least seven bytes; those seven end at dataLength − 2, right before
        // the checksum.
        System.arraycopy(toMac, 0, sendByte, index, 7);
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] udpPostLan(byte[] mMacAd, byte[] mMyMacAd) {
        // Bare 20-byte frame with command 0x41 and length 1.
        int dataLength = 19 + 1;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;

        sendByte[17] = (byte) 0x01;

        sendByte[18] = (byte) 0x41;
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 读取多个连续寄存器
     */
    @Override
    public byte[] readContinueAddrData(byte[] mMacAd,
            byte[] mMyMacAd, byte nContinueAddr, byte nBeginAddr,
            byte nContinueRegisters) {
        // 23 bytes: command 0x55 and the three single-byte arguments at 19–21 in parameter order;
        // length 4.
        int dataLength = 23;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) 0x04;
        sendByte[18] = (byte) 0x55;
        sendByte[19] = nContinueAddr;
        sendByte[20] = nBeginAddr;
        sendByte[21] = nContinueRegisters;
        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] readNoContinueAddrData(byte[] mMacAd,
            byte[] mMyMacAd, byte page, byte[] pageOffset) {
        // Command 0x56, page at 19, offsets from 20; three offsets give 24 bytes and length 5.
        short len = (short) (21 + pageOffset.length);
        byte[] sendByte = new byte[len];
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short validLen = (short) (pageOffset.length + 2);
        byte[] lengthBytes = DataSwitcher.shortToBytes(validLen);
        sendByte[16] = lengthBytes[0];
        sendByte[17] = lengthBytes[1];
        sendByte[18] = (byte) 0x56;
        sendByte[19] = page;
        System.arraycopy(pageOffset, 0, sendByte, 20, pageOffset.length);
        sendByte[len - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] sendWifiConfigInfo(byte[] mWifiName, byte[] mWifiPw,
            byte isLoop, byte isNetGroup, WifiHostCache mWifiHostCache) {
        // A 6-byte name and 8-byte password give 38 bytes: name length at 19, name 20–25, password
        // length 26, password 27–34, isLoop 35, isNetGroup 36, checksum 37.
        int len = 24 + mWifiName.length + mWifiPw.length;
        byte[] sendByte = new byte[len];
        // Addresses come from the cache's Wi-Fi MAC and the global MAC, not from parameters.
        System.arraycopy(getFirstBlock(mWifiHostCache.getWifiMac(),
                GlobalContext.getInstance().getMac()), 0, sendByte, 0,
                16);
        byte[] lenth = DataSwitcher.shortToBytes((short) (len - 19));
        sendByte[16] = lenth[0];
        sendByte[17] = lenth[1];
        sendByte[18] = (byte) 0x48;
        sendByte[19] = (byte) mWifiName.length;
        System.arraycopy(mWifiName, 0, sendByte, 20, mWifiName.length);
        int index = mWifiName.length + 20;
        sendByte[index] = (byte) mWifiPw.length;
        index++;
        System.arraycopy(mWifiPw, 0, sendByte, index, mWifiPw.length);
        index += mWifiPw.length;
        sendByte[index] = isLoop;
        index++;
        sendByte[index] = isNetGroup;

        // After this increment index equals len − 1, so the checksum lands in the final byte.
        index++;
        sendByte[index] = getCRC8(sendByte);
        return sendByte;

    }

    @Override
    public byte[] updateUserName(byte[] new_username, byte[] old_username,
            byte[] pwd) {

        // 23 covers the 19 leading bytes, three length bytes and the checksum; the fields follow
        // in the order old name, password, new name, each after its own length byte.
        short len = (short) (23 + old_username.length
                + pwd.length + new_username.length);
        byte[] sendByte = new byte[len];

        // The target is seven zero bytes, the same value getFirstBlock uses for a null target; the
        // source is the global MAC.
        System.arraycopy(getFirstBlock(new byte[]{
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
                }, GlobalContext.getInstance().getMac()), 0, sendByte, 0,
                16);
        short validLength = (short) (len - 19);
        byte[] lengthBytes = DataSwitcher.shortToBytes(validLength);
        sendByte[16] = lengthBytes[0];
        sendByte[17] = lengthBytes[1];
        sendByte[18] = (byte) 0x0F;
        sendByte[19] = (byte) old_username.length;
        System.arraycopy(old_username, 0, sendByte, 20, old_username.length);
        // 19 + 1 + old name length puts the password length byte right after the old name.
        int index = old_username.length + 19 + 1;
        sendByte[index] = (byte) pwd.length;
        index++;
        System.arraycopy(pwd, 0, sendByte, index, pwd.length);
        index += pwd.length;
        sendByte[index] = (byte) new_username.length;
        index++;
        System.arraycopy(new_username, 0, sendByte, index, new_username.length);
        sendByte[len - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] modifyUserPsw(byte[] mMacAd, byte[] mMyMacAd,
            byte[] mOldUserName, byte[] mNewPws) {

        // Same command 0x09 as the five-argument overload, but with only two length-prefixed
        // fields and the length split across 16 and 17 through DataSwitcher, where the overload
        // writes a single byte at 17.
        int dataLen = 19 + 3 + mOldUserName.length + mNewPws.length;
        byte[] sendByte = new byte[dataLen];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short len = (short) (dataLen - 19);
        byte[] lenth = DataSwitcher.shortToBytes(len);

        sendByte[16] = lenth[0];
        sendByte[17] = lenth[1];
        sendByte[18] = (byte) 0x09;
        sendByte[19] = (byte) mOldUserName.length;
        System.arraycopy(mOldUserName, 0, sendByte, 20, mOldUserName.length);
        sendByte[20 + mOldUserName.length] = (byte) mNewPws.length;
        System.arraycopy(mNewPws, 0, sendByte, 21 + mOldUserName.length,
                mNewPws.length);
        // 计算校验码并填充
        sendByte[dataLen - 1] = getCRC8(sendByte);
        return sendByte;
    }

    /**
     * 添加隔修改任务
     */
    @Override
    public byte[] addAndMidifyWifiHostSchedule(byte[] mMacAd,
            byte[] mMyMacAd, byte isUpAphonyTask, byte tIdentify,
            byte[] tTaskName, byte tSenssorType, byte tSenssorIdentify,
            byte[] tSenssorIdentifyMask, byte tOpe, byte tHour,
            byte tMinute, byte tSecond, byte tUseExcept, byte[] tExceptTime,
            byte tReapeatExcuteTime, byte[] bySendByte) {

        // Size: 44 + mask + 4 + 1 + 3·tUseExcept + 1 + data, which is 50 + mask + 3·tUseExcept +
        // data. A 2-byte mask, tUseExcept 1 and four data bytes give 59 bytes and length 40.
        short len = (short) 44;
        len = (short) (len + tSenssorIdentifyMask.length);
        len = (short) (len + 4);
        len = (short) (len + 1);

        // tUseExcept is a signed byte, so zero and every value from 0x80 up add no exception
        // space.
        if (tUseExcept > 0) {
            len = (short) (len + (tUseExcept * 3));
        }
        len = (short) (len + 1);
        len = (short) (len + (bySendByte.length));
        byte[] sendByte = new byte[len];
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short dataLen = (short) (len - 19);
        byte[] lenth = DataSwitcher.shortToBytes(dataLen);

        sendByte[16] = lenth[0];
        sendByte[17] = lenth[1];
        sendByte[18] = (byte) 0x78;
        sendByte[19] = isUpAphonyTask;
        sendByte[20] = tIdentify;
        // Bytes 21–40 form the task-name slot before the sensor type at 41, so the name fits only
        // when it is at most 20 bytes.
        System.arraycopy(tTaskName, 0, sendByte, 21, tTaskName.length);
        sendByte[41] = tSenssorType;
        sendByte[42] = tSenssorIdentify;
        System
                .arraycopy(tSenssorIdentifyMask, 0, sendByte, 43,
                        tSenssorIdentifyMask.length);
        // The mask is followed by five single bytes: tOpe, tHour, tMinute, tSecond and tUseExcept.
        int index = 43 + tSenssorIdentifyMask.length;
        sendByte[index] = tOpe;
        index++;
        sendByte[index] = tHour;

        index++;
        sendByte[index] = tMinute;

        index++;
        sendByte[index] = tSecond;

        index++;
        sendByte[index] = tUseExcept;

        index++;
        if (tUseExcept > 0) {
            System.arraycopy(tExceptTime, 0, sendByte, index, tExceptTime.length);
        }
        // tExceptTime is copied only when tUseExcept is positive, but index always moves past its
        // length. The layout matches the size above only when it holds exactly 3·tUseExcept bytes,
        // or none when tUseExcept is not positive; a null array throws here.
        index += tExceptTime.length;

        sendByte[index] = tReapeatExcuteTime;
        index++;
        // The data fills up to len − 2 and the checksum takes the last byte.
        System.arraycopy(bySendByte, 0, sendByte, index, bySendByte.length);
        sendByte[len - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] deleteWifiHoshSchedule(byte[] mMacAd, byte[] mMyMacAd,
            byte tIdentify, byte isUpAphonyTask) {
        // Reuses command 0x78 with only the first two fields: isUpAphonyTask at 19 and tIdentify
        // at 20, the reverse of the parameter order; 22 bytes, length 3.
        int dataLength = 22;
        byte[] sendByte = new byte[dataLength];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = (byte) 0x00;
        sendByte[17] = (byte) 0x03;
        sendByte[18] = (byte) 0x78;
        sendByte[19] = isUpAphonyTask;
        sendByte[20] = tIdentify;

        // 计算校验码并填充
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] setWifiHostSchedule(byte[] mMacAd, byte[] mMyMacAd,
            byte isUpAphonyTask, byte tIdentify, byte[] tTaskName,
            byte tSenssorType, byte tSenssorIdentify,
            byte[] tSenssorIdentifyMask, byte tOpe, byte tHour,
            byte tMinute, byte tSecond, byte tUseExcept, byte[] tExceptTime,
            byte tReapeatExcuteTime, byte[] bySendByte) {
        int dataLength = 0;
        byte[] sendByte = null;
        // Any isUpAphonyTask other than 0 or 1 skips the build and returns null.
        if ((isUpAphonyTask == (byte) 0x00) || isUpAphonyTask == (byte) 0x01) {
            // 设置帧头
            dataLength += 16;
            dataLength += 2 + 1 + 1 + 1 + 20 + 1 + 1;
            // The final size is 43 + mask + five single bytes, plus the exception bytes only when
            // tUseExcept is positive, the repeat byte, the data and the checksum. That is 50 +
            // mask + exceptions + data: a 2-byte mask, no exceptions and four data bytes give 56
            // bytes and length 37.
            dataLength = (43 + tSenssorIdentifyMask.length) + 1 + 1 + 1 + 1
                    + 1;
            if (tUseExcept > 0) {
                dataLength += tExceptTime.length;
            }

            dataLength += 1;

            dataLength = dataLength + bySendByte.length + 1;
            System.out.println("ssdu" + dataLength);

            sendByte = new byte[dataLength];
            short lenth = (short) (dataLength - 19);
            byte[] lengthBytes = DataSwitcher.shortToBytes(lenth);
            // The length bytes can be written before the header because getFirstBlock's 16 bytes
            // only reach index 15.
            sendByte[16] = lengthBytes[0];
            sendByte[17] = lengthBytes[1];
            System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                    16);
            sendByte[18] = 0x78;
            sendByte[19] = isUpAphonyTask;
            sendByte[20] = tIdentify;
            System.arraycopy(tTaskName, 0, sendByte, 21, tTaskName.length);
            sendByte[41] = tSenssorType;
            sendByte[42] = tSenssorIdentify;
            // The mask slot is always reserved but filled only when tSenssorIdentify is positive;
            // otherwise it stays zero.
            int index = 43 + tSenssorIdentifyMask.length;
            if (tSenssorIdentify > 0) {
                System.arraycopy(tSenssorIdentifyMask, 0, sendByte, 43,
                        tSenssorIdentifyMask.length);
            }

            sendByte[index] = tOpe;
            index++;
            sendByte[index] = tHour;

            index++;
            sendByte[index] = tMinute;

            index++;
            sendByte[index] = tSecond;

            index++;
            sendByte[index] = tUseExcept;

            index++;
            // Unlike addAndMidifyWifiHostSchedule, index moves past tExceptTime only when it is
            // copied, so with tUseExcept not positive its contents and length are ignored.
            if (tUseExcept > 0) {
                System.arraycopy(tExceptTime, 0, sendByte, index,
                        tExceptTime.length);
                index += tExceptTime.length;
            }

            sendByte[index] = tReapeatExcuteTime;
            index++;
            System
                    .arraycopy(bySendByte, 0, sendByte, index, bySendByte.length);
            index += bySendByte.length;
            sendByte[dataLength - 1] = getCRC8(sendByte);
        }

        return sendByte;
    }

    @Override
    public byte[] getWifiHostUser(byte[] mMacAd, byte[] mMyMacAd,
            byte[] tMac) {

        // 27 bytes: command 0x0C, the 7-byte tMac at 19–25, checksum at 26; length 8.
        byte[] sendByte = new byte[8 + 16 + 3];
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        sendByte[16] = 0x00;
        sendByte[17] = 0x08;
        sendByte[18] = 0x0C;
        System.arraycopy(tMac, 0, sendByte, 19, 7);
        sendByte[19 + 7] = getCRC8(sendByte);
        System.out.println("mmmsendByte " + DataSwitcher.bytesToString(sendByte));
        return sendByte;
    }

    @Override
    public byte[] getWifiHostNet(byte[] mMacAd, byte[] mMyMacAd) {
        // Bare 20-byte frame with command 0x47.
        int dataLength = 20;
        byte[] sendByte = new byte[dataLength];
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);

        sendByte[16] = 0x00;
        sendByte[17] = 0x01;
        sendByte[18] = 0x47;
        sendByte[dataLength - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] setWifiHostParamter(byte[] mMacAd, byte[] mMyMacAd,
            byte[] tSSid, byte[] tName, byte tOpt, byte tDhcp, byte[] tIp,
            byte[] tMark, byte[] tGate, byte[] tDns) {
        short len;
        byte[] sendByte;
        // With tDhcp zero the frame ends after the tDhcp byte: 24 + SSID + name bytes. Any other
        // tDhcp adds 20 bytes for four 4-byte addresses, each followed by one byte left at zero; a
        // 5-byte SSID and 8-byte name give 37 or 57 bytes.
        if (tDhcp == 0x00) {
            len = (short) (24 + tSSid.length + tName.length);
            sendByte = new byte[len];
        } else {
            len = (short) (44 + tSSid.length + tName.length);
            sendByte = new byte[len];
        }
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);// 16
        byte[] length = DataSwitcher.shortToBytes((short) (len - 19));
        sendByte[16] = length[0];
        sendByte[17] = length[1];
        // Same command 0x48 as sendWifiConfigInfo, with the same two length-prefixed fields and
        // two flag bytes up to tDhcp.
        sendByte[18] = 0x48;
        sendByte[19] = (byte) tSSid.length;
        System.arraycopy(tSSid, 0, sendByte, 20, tSSid.length);
        int index = tSSid.length + 20;
        sendByte[index] = (byte) tName.length;
        index++;
        System.arraycopy(tName, 0, sendByte, index, tName.length);
        index += tName.length;
        sendByte[index] = tOpt;
        index++;
        sendByte[index] = tDhcp;

        // Here the tDhcp byte sits at len − 2, so the checksum goes straight into the last byte.
        if (tDhcp == 0x00) {
            sendByte[len - 1] = getCRC8(sendByte);
            System.out.println("HHHHsendByte"
                    + DataSwitcher.bytesToString(sendByte));
        } else {
            // With tDhcp at P, the IP fills P+1..P+4, the mask P+6..P+9, the gateway P+11..P+14
            // and DNS P+16..P+19. P+5, P+10, P+15 and P+20 stay zero, the checksum is at P+21 =
            // len − 1, and each address array needs four bytes.
            index++;
            System.arraycopy(tIp, 0, sendByte, index, 4);
            index += 4;
            index++;
            System.arraycopy(tMark, 0, sendByte, index, 4);
            index += 4;
            index++;
            System.arraycopy(tGate, 0, sendByte, index, 4);
            index += 4;
            index++;
            System.arraycopy(tDns, 0, sendByte, index, 4);
            sendByte[len - 1] = getCRC8(sendByte);
        }
        return sendByte;
    }

    @Override
    public byte[] addOrDeleteWifiHostToUser(byte[] mMacAd, byte[] mMyMacAd,
            byte[] mUserName, byte[] mUserPsw, byte[] mWifiMac, byte isAdd) {

        short len;
        // isAdd is also the command byte at 18. For 0x0B and 0x0D seven extra bytes are reserved
        // after the password for mWifiMac; a 4-byte name and 6-byte password give 39 bytes with
        // the slot and 32 without.
        if (isAdd == (byte) 0x0B || isAdd == (byte) 0x0D) {
            len = (short) (29 + mUserName.length
                    + mUserPsw.length);
        } else {
            len = (short) (22 + mUserName.length + mUserPsw.length);
        }
        byte[] sendByte = new byte[len];

        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);// 16
        byte[] length = DataSwitcher.shortToBytes((short) (len - 19));
        sendByte[16] = length[0];
        sendByte[17] = length[1];
        sendByte[18] = isAdd;
        sendByte[19] = (byte) mUserName.length;
        System.arraycopy(mUserName, 0, sendByte, 20, mUserName.length);
        int index = 20 + mUserName.length;
        sendByte[index] = (byte) mUserPsw.length;

        // The password starts one past its length byte; index itself moves only in the add branch.
        System.arraycopy(mUserPsw, 0, sendByte, index + 1, mUserPsw.length);
        if (isAdd == (byte) 0x0B || isAdd == (byte) 0x0D) {
            index += (mUserPsw.length + 1);
            // A null mWifiMac leaves the reserved bytes zero; a non-null one is copied whole right
            // after the password, and only up to seven bytes fit before the checksum slot.
            if (mWifiMac != null) {
                System.arraycopy(mWifiMac, 0, sendByte, index,
                        mWifiMac.length);
            }
        }

        sendByte[len - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] getUserDownWifi(byte[] mMacAd, byte[] mMyMacAd,
            byte[] mUserName, byte[] mUserPsw) {

        // Same layout as postServerVerify with command 0x0E.
        int dataLen = 19 + 3 + mUserName.length + mUserPsw.length;
        byte[] sendByte = new byte[dataLen];
        // 设置帧头
        System.arraycopy(getFirstBlock(mMacAd, mMyMacAd), 0, sendByte, 0,
                16);
        short len = (short) (dataLen - 19);
        byte[] lenth = DataSwitcher.shortToBytes(len);

        sendByte[16] = lenth[0];
        sendByte[17] = lenth[1];
        sendByte[18] = (byte) 0x0E;
        sendByte[19] = (byte) mUserName.length;
        System.arraycopy(mUserName, 0, sendByte, 20, mUserName.length);
        sendByte[20 + mUserName.length] = (byte) mUserPsw.length;
        System.arraycopy(mUserPsw, 0, sendByte, 21 + mUserName.length,
                mUserPsw.length);
        // 计算校验码并填充
        sendByte[dataLen - 1] = getCRC8(sendByte);
        return sendByte;
    }

    @Override
    public byte[] sendTime(byte[] wifiMac, byte[] hostmac, String time) {
        // Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 gives 0 to 6; the weekday
        // comes from the current clock, not from the time string.
        byte weekday = (byte) (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        byte[] timebt = new byte[6];
        // time needs at least six '-'-separated decimal fields; fewer throw
        // ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and extra
        // fields are ignored.
        String[] times = time.split("-");

        for (int i = 0; i < timebt.length; i++) {
            int timea = Integer.parseInt(times[i]);
            if (i == 0) {
                // The first field is stored minus 2000, so 2000 + n becomes n; the other five are
                // cast to a byte unchanged.
                timebt[i] = (byte) (timea - 2000);
            } else {
                timebt[i] = (byte) timea;
            }

        }
        // 29 bytes in the writeContinueAddrData layout: command 0x51, 0x01 and 0xc3 in the start
        // and count positions, seven data bytes (weekday at 21, time fields at 22–27), checksum at
        // 28; length 1 + 6 + 3 = 10.
        byte[] send = new byte[29];
        int index = 0;
        send[index] = 0x7e;
        index++;
        send[index] = 0x7e;
        // wifiMac and hostmac must each hold at least 7 bytes; no null fallback is used here.
        System.arraycopy(wifiMac, 0, send, 2, 7);
        index += 7;
        System.arraycopy(hostmac, 0, send, 2 + 7, 7);
        index += 7;
        byte[] length = DataSwitcher.shortToBytes((short) (1 + timebt.length + 3));
        send[16] = length[0];
        send[17] = length[1];
        index += 2;
        send[18] = 0x51;
        send[19] = 0x01;
        send[20] = (byte) 0xc3;
        index += 3;
        send[21] = weekday;
        index++;
        System.arraycopy(timebt, 0, send, 22, timebt.length);
        index += timebt.length;
        send[send.length - 1] = getCRC8(send);
        System.out.println("times  " + DataSwitcher.bytesToString(send));
        return send;
    }

}

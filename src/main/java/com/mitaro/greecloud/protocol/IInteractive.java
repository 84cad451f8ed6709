/*
 * Declares the protocol frame builders; every method returns a byte array built from its
 * arguments. All but three methods (sendWifiConfigInfo, updateUserName and sendTime) take the
 * target address mMacAd and the sender address mMyMacAd first. The rest of each signature carries
 * the request's own fields as bytes or byte arrays.
 */
package com.mitaro.greecloud.protocol;

import com.mitaro.greecloud.been.WifiHostCache;

public interface IInteractive {

    byte[] sendHeatbeat(byte[] mMacAd, byte[] mMyMacAd);

    byte[] sendExecption(byte[] mMacAd, byte[] mMyMacAd);

    byte[] deleteWifiHostDownInnerMashine(byte[] mMacAd, byte[] mMyMacAd, byte[] mINMashineMac);

    byte[] getWifiHostDownInnerMashineName(byte[] mMacAd, byte[] mMyMacAd);

    byte[] setInnerMashine(byte[] mMacAd, byte[] mMyMacAd, byte[] bt_mac, byte[] bt_name);

    byte[] sendToWifiHostGetAllDevice(byte[] mMacAd, byte[] mMyMacAd);

    byte[] getPublicParameterChangeNotify(byte[] mMacAd, byte[] mMyMacAd, byte changeContentType,
            byte contentId);

    byte[] getWifiHostScheduleInfo(byte[] mMacAd, byte[] mMyMacAd, byte mIdentify);

    byte[] sendToWifiHostGroupControlCmd(byte[] mMacAd, byte[] mMyMacAd, byte mIdentify,
            byte[] mSendByte);

    byte[] queryWifiHostApointGroupName(byte[] mMacAd, byte[] mMyMacAd, byte mIdentify);

    byte[] managerWifiHostGroupName(byte[] mMacAd, byte[] mMyMacAd, byte managerCmd, byte groupNo,
            byte[] groupName);

    byte[] writeNoContinueAddrData(byte[] mMacAd, byte[] mMyMacAd, byte nContinueAddr,
            byte[] sendAllOrOneNoContinue);

    /**
     * Writes take the start address before the count, while readContinueAddrData takes the count
     * before the begin address; both are bytes, so swapped arguments still compile.
     */
    byte[] writeContinueAddrData(byte[] mMacAd, byte[] mMyMacAd, byte startAddr, byte nContinueAddr,
            byte[] cmmData);

    /**
     * Overloaded: this form takes the old password, and the later form takes only the old name and
     * the new password.
     */
    byte[] modifyUserPsw(byte[] mMacAd, byte[] mMyMacAd, byte[] mOldUserName, byte[] mOldPsw,
            byte[] mNewPws);

    byte[] postServerVerify(byte[] mMacAd, byte[] mMyMacAd, byte[] mUserName, byte[] psw);

    byte[] postRigsterInfoToServer(byte[] mMacAd, byte[] mMyMacAd, byte[] mUserName, byte[] oldPsw,
            byte nated, byte[] newPws, byte[] toMac);

    byte[] udpPostLan(byte[] mMacAd, byte[] mMyMacAd);

    byte[] readContinueAddrData(byte[] mMacAd, byte[] mMyMacAd, byte nContinueAddr, byte nBeginAddr,
            byte nContinueRegisters);

    byte[] readNoContinueAddrData(byte[] mMacAd, byte[] mMyMacAd, byte page, byte[] pageOffset);

    byte[] sendWifiConfigInfo(byte[] mWifiName, byte[] mWifiPw, byte isLoop, byte isNetGroup,
            WifiHostCache mWifiHostCache);

    byte[] updateUserName(byte[] new_username, byte[] old_username, byte[] pwd);

    byte[] modifyUserPsw(byte[] mMacAd, byte[] mMyMacAd, byte[] mOldUserName, byte[] mNewPws);

    /**
     * addAndMidifyWifiHostSchedule and setWifiHostSchedule have the same parameter list in the
     * same order.
     */
    byte[] addAndMidifyWifiHostSchedule(byte[] mMacAd, byte[] mMyMacAd, byte isUpAphonyTask,
            byte tIdentify, byte[] tTaskName, byte tSenssorType, byte tSenssorIdentify,
            byte[] tSenssorIdentifyMask, byte tOpe, byte tHour, byte tMinute, byte tSecond,
            byte tUseExcept, byte[] tExceptTime, byte tReapeatExcuteTime, byte[] bySendByte);

    /**
     * Here the task identifier comes before isUpAphonyTask, the reverse of the two schedule
     * writers; both are bytes, so the compiler does not catch a swap.
     */
    byte[] deleteWifiHoshSchedule(byte[] mMacAd, byte[] mMyMacAd, byte tIdentify,
            byte isUpAphonyTask);

    byte[] setWifiHostSchedule(byte[] mMacAd, byte[] mMyMacAd, byte isUpAphonyTask, byte tIdentify,
            byte[] tTaskName, byte tSenssorType, byte tSenssorIdentify, byte[] tSenssorIdentifyMask,
            byte tOpe, byte tHour, byte tMinute, byte tSecond, byte tUseExcept, byte[] tExceptTime,
            byte tReapeatExcuteTime, byte[] bySendByte);

    byte[] getWifiHostUser(byte[] mMacAd, byte[] mMyMacAd, byte[] tMac);

    byte[] getWifiHostNet(byte[] mMacAd, byte[] mMyMacAd);

    byte[] setWifiHostParamter(byte[] mMacAd, byte[] mMyMacAd, byte[] tSSid, byte[] tName, byte tOpt,
            byte tDhcp, byte[] tIp, byte[] tMark, byte[] tGate, byte[] tDns);

    byte[] addOrDeleteWifiHostToUser(byte[] mMacAd, byte[] mMyMacAd, byte[] mUserName,
            byte[] mUserPsw, byte[] mWifiMac, byte isAdd);

    byte[] getUserDownWifi(byte[] mMacAd, byte[] mMyMacAd, byte[] mUserName, byte[] mUserPsw);

    /**
     * Unlike the others, it takes the time as a String and its two addresses under different
     * names.
     */
    byte[] sendTime(byte[] wifiMac, byte[] hostmac, String time);
}

/*
 * Holds the cached state of one room unit as a mutable, observable record. Most of that state is
 * raw bytes and two-byte arrays, alongside a few UI-side fields: the click map, the check flags
 * and the fault list. Most setters store the value and then call setChanged and notifyObservers,
 * so registered observers run synchronously on the caller's thread with a null argument.
 * setRoomMac, setId, setVersion, setType, setProject_number_66 and setChildclick store without
 * notifying. A few getters derive values rather than return fields: getTemp and
 * getProject_number_66 widen signed bytes, and getRoomName and getStrMac write back to their
 * fields.
 */
package com.mitaro.greecloud.been;

import com.mitaro.greecloud.util.DataSwitcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Serializable while Observable is not, so Java serialization writes only this class's fields.
 * After deserialization Observable's no-arg constructor runs, so the copy starts with no observers
 * and the changed flag cleared.
 */
public class RoomCache extends Observable implements Serializable{

    public byte type;
    public String wifiMac;//wifi-mac
    public String roomName;//所在房间的房间名
    public int defaultId;
    public String picPath;
    public String strMac;
    /**
     * Null until setRoomMac runs. getStrMac converts it on every call, and the setter keeps the
     * caller's array reference rather than a copy.
     */
    public byte[] roomMac;
    public int id;
    public int version;
    public byte withinFault_0;
    /**
     * mashineId_2_3 and protocolVersion_4_5 start null, unlike the preallocated two-byte arrays
     * below, so they must not be indexed before their setters run.
     */
    public byte[] mashineId_2_3;
    public byte[] protocolVersion_4_5;

    public byte firstGroup_6;
    public byte secondGroup_7;
    public byte thirdGroup_8;
    public byte fourGroup_9;
    public byte fiveGroup_10;

    public byte open_or_close_16;
    public byte runMode_17;
    /**
     * getTemp reads index 0 as the low byte and index 1 as the high byte. Because the array is
     * preallocated to zeros, getTemp on a fresh instance returns 0.
     */
    public byte[] temp_18_19=new byte[2];
    public byte windSpeed_20;
    public byte down_up_sweep_21;
    public  byte right_left_sweep_22;

    public byte[] coolingTempDown_23_24=new byte[2];
    public byte[] makeHotTempUp_25_26=new byte[2];
    public byte[] dehumiTempDown_27_28=new byte[2];
    public byte[] fastheatTempDown_29_30=new byte[2];
    public byte[] heatingTempDown_31_32=new byte[2];

    public byte romote_shield_energy_33;
    public byte romote_shield_set_temp_34;
    public byte romote_shield_mode_35;
    public byte romote_shield_switcher_36;

    public byte romote_lock_37;
    public byte shield_open_38;
    public byte shield_close_39;
    public byte shield_timing_40;
    public byte energy_set_41;
    public byte dry_42;//干燥
    public byte sleep_43;
    public byte mute_44;
    public byte breath_45;
    public byte low_temp_dehumi_46;
    public byte eight_temp_make_hot_47;

    public byte power_supply_priority_48;
    public byte dehumi_forbid_auxiliary_heating_49;
    public byte power_off_memory_50;
    public byte cancel_51;
    public byte makeHot_forbid_auxiliary_heating_52;
    public byte breath_class_53;

    /**
     * Preallocated to two zero bytes like temp_18_19. Nothing in this class combines them into a
     * number, so callers read the raw pair.
     */
    public byte[] indoor_environment_temp_63_64=new byte[2];
    public byte access_control_state_65;
    /**
     * Declared int, but setProject_number_66 assigns it from a byte, so values set that way lie in
     * -128 to 127, and getProject_number_66 maps them to 0 to 255.
     */
    public int project_number_66;//工程号
    public byte data_67;
    public byte data_68;
    public byte data_69;
    public byte data_70;

    /**
     * Per-instance click state keyed by string. The constructor seeds C_CB with false, so a new
     * instance already has an entry for that key.
     */
    public   Map<String,Boolean> childclick = new HashMap<>();
    public boolean isCheck=false;
    public boolean flag=false;
    /**
     * Starts empty and nothing in this class fills it; callers add and clear entries directly.
     */
    public List<String> faultList=new ArrayList<>();
    public RoomCache() {
        childclick.put("C_CB",false);
    }

    /**
     * Combines the two bytes low byte first and divides by 10 with integer truncation. A negative
     * low byte gets 256 added so it counts as 0 to 255, while the high byte stays signed.
     * Examples: {-6, 0} gives (-6+256+0)/10 = 25, {100, 1} gives (100+256)/10 = 35, and {0, -1}
     * gives -256/10 = -25.
     */
    public int getTemp(){
        int temp = 0;
        if (temp_18_19[0]<0){
            temp =(temp_18_19[0]+256+temp_18_19[1]*256)/10;
        }else {
            temp = (temp_18_19[0]+temp_18_19[1]*256)/10;
        }
        return temp;
    }

    /**
     * Returns the internal array itself, so writes into it change this cache without notifying
     * observers.
     */
    public byte[] getRoomMac() {
        return roomMac;
    }

    public void setRoomMac(byte[] roomMac) {
        this.roomMac = roomMac;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * When the name is null or empty, builds a default from the fixed prefix plus the raw
     * project_number_66 field. It stores that default in roomName without notifying, so later
     * calls return the same string even if the project number changes. Because it reads the field
     * rather than getProject_number_66, a stored -1 gives the suffix -1, not 255.
     */
    public String getRoomName() {
        String name = "";
        if (this.roomName == null || "".equals(roomName)){
            this.roomName = "新房间"+project_number_66;
            name = this.roomName;
        }else {
            name = this.roomName;
        }
        return name;
    }

    /**
     * Notifies on every call, even when the name is unchanged. An empty name is accepted here and
     * replaced by the default on the next getRoomName.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
        setChanged();
        notifyObservers();
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
        setChanged();
        notifyObservers();
    }

    public int getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
        setChanged();
        notifyObservers();
    }

    /**
     * Rebuilds strMac from roomMac through DataSwitcher.bytesToString on every call, without
     * notifying. This overwrites whatever setStrMac stored, so a set value is visible only through
     * the public field until the next call here.
     */
    public String getStrMac() {
        strMac = DataSwitcher.bytesToString(roomMac);
        return strMac;
    }

    public void setStrMac(String strMac) {
        this.strMac = strMac;
        setChanged();
        notifyObservers();
    }



    public byte getWithinFault_0() {
        return this.withinFault_0;
    }

    public void setWithinFault_0(byte withinFault_0) {
        this.withinFault_0 = withinFault_0;
        setChanged();
        notifyObservers();
    }

    public byte[] getMashineId_2_3() {
        return mashineId_2_3;
    }

    /**
     * Keeps the caller's array itself, so later writes into that array change this cache silently;
     * only a call to this setter notifies observers.
     */
    public void setMashineId_2_3(byte[] mashineId_2_3) {
        this.mashineId_2_3 = mashineId_2_3;
        setChanged();
        notifyObservers();
    }

    public byte[] getProtocolVersion_4_5() {
        return protocolVersion_4_5;
    }

    public void setProtocolVersion_4_5(byte[] protocolVersion_4_5) {
        this.protocolVersion_4_5 = protocolVersion_4_5;
        setChanged();
        notifyObservers();
    }

    public byte getFirstGroup_6() {
        return firstGroup_6;
    }

    public void setFirstGroup_6(byte firstGroup_6) {
        this.firstGroup_6 = firstGroup_6;
        setChanged();
        notifyObservers();
    }

    public byte getSecondGroup_7() {
        return secondGroup_7;
    }

    public void setSecondGroup_7(byte secondGroup_7) {
        this.secondGroup_7 = secondGroup_7;
        setChanged();
        notifyObservers();
    }

    public byte getThirdGroup_8() {
        return thirdGroup_8;
    }

    public void setThirdGroup_8(byte thirdGroup_8) {
        this.thirdGroup_8 = thirdGroup_8;
        setChanged();
        notifyObservers();
    }

    public byte getFourGroup_9() {
        return fourGroup_9;
    }

    public void setFourGroup_9(byte fourGroup_9) {
        this.fourGroup_9 = fourGroup_9;
        setChanged();
        notifyObservers();
    }

    public byte getFiveGroup_10() {
        return fiveGroup_10;
    }

    public void setFiveGroup_10(byte fiveGroup_10) {
        this.fiveGroup_10 = fiveGroup_10;
        setChanged();
        notifyObservers();
    }

    public byte getOpen_or_close_16() {
        return open_or_close_16;
    }

    public void setOpen_or_close_16(byte open_or_close_16) {
        this.open_or_close_16 = open_or_close_16;
        // setChanged must come first because Observable skips notification unless the changed flag
        // is set, and it clears the flag once observers have run.
        setChanged();
        notifyObservers();
    }

    public byte getRunMode_17() {
        return runMode_17;
    }

    public void setRunMode_17(byte runMode_17) {
        this.runMode_17 = runMode_17;
        setChanged();
        notifyObservers();
    }

    public byte[] getTemp_18_19() {
        return temp_18_19;
    }

    /**
     * getTemp reads indices 0 and 1, so an array shorter than two makes getTemp throw
     * ArrayIndexOutOfBoundsException, and a null makes it throw NullPointerException.
     */
    public void setTemp_18_19(byte[] temp_18_19) {
        this.temp_18_19 = temp_18_19;
        setChanged();
        notifyObservers();
    }

    public byte getWindSpeed_20() {
        return windSpeed_20;
    }

    public void setWindSpeed_20(byte windSpeed_20) {
        this.windSpeed_20 = windSpeed_20;
        setChanged();
        notifyObservers();
    }

    public byte getDown_up_sweep_21() {
        return down_up_sweep_21;
    }

    public void setDown_up_sweep_21(byte down_up_sweep_21) {
        this.down_up_sweep_21 = down_up_sweep_21;
        setChanged();
        notifyObservers();
    }

    public byte getRight_left_sweep_22() {
        return right_left_sweep_22;
    }

    public void setRight_left_sweep_22(byte right_left_sweep_22) {
        this.right_left_sweep_22 = right_left_sweep_22;
        setChanged();
        notifyObservers();
    }


    public byte getRomote_shield_energy_33() {
        return romote_shield_energy_33;
    }

    public void setRomote_shield_energy_33(byte romote_shield_energy_33) {
        this.romote_shield_energy_33 = romote_shield_energy_33;
        setChanged();
        notifyObservers();
    }

    public byte getRomote_shield_set_temp_34() {
        return romote_shield_set_temp_34;
    }

    public void setRomote_shield_set_temp_34(byte romote_shield_set_temp_34) {
        this.romote_shield_set_temp_34 = romote_shield_set_temp_34;
        setChanged();
        notifyObservers();
    }

    public byte getRomote_shield_mode_35() {
        return romote_shield_mode_35;
    }

    public void setRomote_shield_mode_35(byte romote_shield_mode_35) {
        this.romote_shield_mode_35 = romote_shield_mode_35;
        setChanged();
        notifyObservers();
    }

    public byte getRomote_shield_switcher_36() {
        return romote_shield_switcher_36;
    }

    public void setRomote_shield_switcher_36(byte romote_shield_switcher_36) {
        this.romote_shield_switcher_36 = romote_shield_switcher_36;
        setChanged();
        notifyObservers();
    }

    public byte getRomote_lock_37() {
        return romote_lock_37;
    }

    public void setRomote_lock_37(byte romote_lock_37) {
        this.romote_lock_37 = romote_lock_37;
        setChanged();
        notifyObservers();
    }

    public byte getShield_open_38() {
        return shield_open_38;
    }

    public void setShield_open_38(byte shield_open_38) {
        this.shield_open_38 = shield_open_38;
        setChanged();
        notifyObservers();
    }

    public byte getShield_close_39() {
        return shield_close_39;
    }

    public void setShield_close_39(byte shield_close_39) {
        this.shield_close_39 = shield_close_39;
        setChanged();
        notifyObservers();
    }

    public byte getShield_timing_40() {
        return shield_timing_40;
    }

    public void setShield_timing_40(byte shield_timing_40) {
        this.shield_timing_40 = shield_timing_40;
        setChanged();
        notifyObservers();
    }

    public byte getEnergy_set_41() {
        return energy_set_41;
    }

    public void setEnergy_set_41(byte energy_set_41) {
        this.energy_set_41 = energy_set_41;
        setChanged();
        notifyObservers();
    }

    public byte getDry_42() {
        return dry_42;
    }

    public void setDry_42(byte dry_42) {
        this.dry_42 = dry_42;
        setChanged();
        notifyObservers();
    }

    public byte getSleep_43() {
        return sleep_43;
    }

    public void setSleep_43(byte sleep_43) {
        this.sleep_43 = sleep_43;
        setChanged();
        notifyObservers();
    }

    public byte getMute_44() {
        return mute_44;
    }

    public void setMute_44(byte mute_44) {
        this.mute_44 = mute_44;
        setChanged();
        notifyObservers();
    }

    public byte getBreath_45() {
        return breath_45;
    }

    public void setBreath_45(byte breath_45) {
        this.breath_45 = breath_45;
        setChanged();
        notifyObservers();
    }

    public byte getLow_temp_dehumi_46() {
        return low_temp_dehumi_46;
    }

    public void setLow_temp_dehumi_46(byte low_temp_dehumi_46) {
        this.low_temp_dehumi_46 = low_temp_dehumi_46;
        setChanged();
        notifyObservers();
    }

    public byte getEight_temp_make_hot_47() {
        return eight_temp_make_hot_47;
    }

    public void setEight_temp_make_hot_47(byte eight_temp_make_hot_47) {
        this.eight_temp_make_hot_47 = eight_temp_make_hot_47;
        setChanged();
        notifyObservers();
    }

    public byte getPower_supply_priority_48() {
        return power_supply_priority_48;
    }

    public void setPower_supply_priority_48(byte power_supply_priority_48) {
        this.power_supply_priority_48 = power_supply_priority_48;
        setChanged();
        notifyObservers();
    }

    public byte getDehumi_forbid_auxiliary_heating_49() {
        return dehumi_forbid_auxiliary_heating_49;
    }

    public void setDehumi_forbid_auxiliary_heating_49(byte dehumi_forbid_auxiliary_heating_49) {
        this.dehumi_forbid_auxiliary_heating_49 = dehumi_forbid_auxiliary_heating_49;
        setChanged();
        notifyObservers();
    }

    public byte getPower_off_memory_50() {
        return power_off_memory_50;
    }

    public void setPower_off_memory_50(byte power_off_memory_50) {
        this.power_off_memory_50 = power_off_memory_50;
        setChanged();
        notifyObservers();
    }

    public byte getCancel_51() {
        return cancel_51;
    }

    public void setCancel_51(byte cancel_51) {
        this.cancel_51 = cancel_51;
        setChanged();
        notifyObservers();
    }

    public byte getMakeHot_forbid_auxiliary_heating_52() {
        return makeHot_forbid_auxiliary_heating_52;
    }

    public void setMakeHot_forbid_auxiliary_heating_52(byte makeHot_forbid_auxiliary_heating_52) {
        this.makeHot_forbid_auxiliary_heating_52 = makeHot_forbid_auxiliary_heating_52;
        setChanged();
        notifyObservers();
    }

    public byte getBreath_class_53() {
        return breath_class_53;
    }

    public void setBreath_class_53(byte breath_class_53) {
        this.breath_class_53 = breath_class_53;
        setChanged();
        notifyObservers();
    }

    public byte[] getIndoor_environment_temp_63_64() {
        return indoor_environment_temp_63_64;
    }

    public void setIndoor_environment_temp_63_64(byte[] indoor_environment_temp_63_64) {
        this.indoor_environment_temp_63_64 = indoor_environment_temp_63_64;
        setChanged();
        notifyObservers();
    }

    public byte getAccess_control_state_65() {
        return access_control_state_65;
    }

    public void setAccess_control_state_65(byte access_control_state_65) {
        this.access_control_state_65 = access_control_state_65;
        setChanged();
        notifyObservers();
    }

    public int getProject_number_66() {
        int no;
        // stored as a signed byte; read back as unsigned
        if (project_number_66<0){
            // Examples: -1 becomes 255 and -128 becomes 128, while zero and positive values take
            // the else branch unchanged.
            no = project_number_66+256;
        }else {
            no = project_number_66;
        }
        return no;
    }

    /**
     * Stores without setChanged or notifyObservers. The byte sign-extends into the int field, so
     * 0xFF is stored as -1.
     */
    public void setProject_number_66(byte project_number_66) {
        this.project_number_66 = project_number_66;

    }

    public byte getData_67() {
        return data_67;
    }

    public void setData_67(byte data_67) {
        this.data_67 = data_67;
        setChanged();
        notifyObservers();
    }

    public byte getData_68() {
        return data_68;
    }

    public void setData_68(byte data_68) {
        this.data_68 = data_68;
        setChanged();
        notifyObservers();
    }

    public byte getData_69() {
        return data_69;
    }

    public void setData_69(byte data_69) {
        this.data_69 = data_69;
        setChanged();
        notifyObservers();
    }

    public byte getData_70() {
        return data_70;
    }

    public void setData_70(byte data_70) {
        this.data_70 = data_70;
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the live map, so puts by callers change this instance's state directly.
     */
    public Map<String, Boolean> getChildclick() {
        return childclick;
    }

    /**
     * Replaces the whole map without notifying, so the C_CB entry seeded by the constructor is
     * gone unless the new map contains it.
     */
    public void setChildclick(Map<String, Boolean> childclick) {
        this.childclick = childclick;
    }

}

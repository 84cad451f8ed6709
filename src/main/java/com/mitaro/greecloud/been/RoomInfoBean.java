/*
 * Plain holder for one room's listing details, storing every value as given with no validation,
 * conversion or notification.
 */
package com.mitaro.greecloud.been;

/**
 * Unlike RoomCache, SceneBean and ScenebeanType, it does not implement Serializable, so it cannot
 * go through Java serialization as it stands.
 */
public class RoomInfoBean {
    public  int id;
    public  String alloId;
    public String icon_path;
    public  String roomName;
    /**
     * Kept as a String here, while RoomCache keeps its roomMac as bytes; callers do any conversion
     * between the two.
     */
    public String roomMac;
    public String room_sn;
    public String state;
    public String mac;
    public int def_img_id=0;
    /**
     * rooom_id and strTime have no getter or setter, so callers read and write these public fields
     * directly.
     */
    public int rooom_id;
    public String strTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlloId() {
        return alloId;
    }

    public void setAlloId(String alloId) {
        this.alloId = alloId;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomMac() {
        return roomMac;
    }

    public void setRoomMac(String roomMac) {
        this.roomMac = roomMac;
    }

    public String getRoom_sn() {
        return room_sn;
    }

    public void setRoom_sn(String room_sn) {
        this.room_sn = room_sn;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDef_img_id() {
        return def_img_id;
    }

    public void setDef_img_id(int def_img_id) {
        this.def_img_id = def_img_id;
    }
}

/*
 * Describes one scene as an id, display name, command string, image number, url, session id and
 * type, all kept as given. The four constructors fill different subsets of these fields. Any field
 * a constructor skips keeps the Java default of 0 or null until its setter runs.
 */
package com.mitaro.greecloud.been;

import java.io.Serializable;

public class SceneBean implements Serializable{

    private  int scene_id;
    private  String scene_name;
    private String scene_command;
    private  int sceneimg;//展示的图片
    private String scene_url;
    private  int session_id;
    private int scene_type;

    /**
     * Sets only image, name and command, leaving scene_id, scene_url, session_id and scene_type at
     * 0 or null. sceneimg comes first here but last in the longer constructors, and because
     * several arguments are int, swapped arguments still compile.
     */
    public SceneBean(int sceneimg, String scene_name, String scene_command) {
        this.sceneimg = sceneimg;
        this.scene_name = scene_name;
        this.scene_command = scene_command;
    }

    /**
     * Leaves every field at 0 or null, so the bean must be filled through the setters.
     */
    public SceneBean() {
    }

    public int getSceneimg() {
        return sceneimg;
    }

    public void setSceneimg(int sceneimg) {
        this.sceneimg = sceneimg;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getScene_command() {
        return scene_command;
    }

    public void setScene_command(String scene_command) {
        this.scene_command = scene_command;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public String getScene_url() {
        return scene_url;
    }

    public void setScene_url(String scene_url) {
        this.scene_url = scene_url;
    }

    public int getSession_id() {
        return session_id;
    }

    public void setSession_id(int session_id) {
        this.session_id = session_id;
    }

    public int getScene_type() {
        return scene_type;
    }

    public void setScene_type(int scene_type) {
        this.scene_type = scene_type;
    }

    /**
     * Adds id and url to the three-argument form, but session_id and scene_type still stay 0.
     */
    public SceneBean(int scene_id, String scene_name, String scene_command, String scene_url, int sceneimg) {
        this.scene_id = scene_id;
        this.scene_name = scene_name;
        this.scene_command = scene_command;
        this.scene_url = scene_url;
        this.sceneimg = sceneimg;
    }
    /**
     * The only constructor that sets session_id and scene_type. Its last three arguments are ints
     * in the order session_id, scene_type, sceneimg, so the compiler cannot catch them being
     * swapped.
     */
    public SceneBean(int scene_id, String scene_name, String scene_command, String scene_url, int session_id,int scene_type ,int sceneimg) {
        this.scene_id = scene_id;
        this.scene_name = scene_name;
        this.scene_command = scene_command;
        this.scene_url = scene_url;
        this.session_id = session_id;
        this.scene_type = scene_type;
        this.sceneimg = sceneimg;
    }
}

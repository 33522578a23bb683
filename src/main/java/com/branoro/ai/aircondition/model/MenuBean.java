package com.branoro.ai.aircondition.model;

import java.io.Serializable;

/** One control-menu button: label, on/off icons, state, enabled flag and the view id it takes. */
public class MenuBean implements Serializable {
    private final String title;
    private final int imageOn;
    private final int imageOff;
    private boolean on;
    private boolean able = true;
    private final int vId;

    public MenuBean(String title, int imageOn, int imageOff, boolean on, int vId) {
        this.title = title;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
        this.on = on;
        this.vId = vId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageOn() {
        return imageOn;
    }

    public int getImageOff() {
        return imageOff;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public int getvId() {
        return vId;
    }
}

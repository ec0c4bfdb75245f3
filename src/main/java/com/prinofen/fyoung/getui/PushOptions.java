/*
 * Mutable holder for one push message's settings: task and message ids, action type, title and
 * content, and flags for online state, showing a notification, vibration, sound and light. It has
 * no logic of its own.
 */
package com.prinofen.fyoung.getui;

/**
 * Until a setter is called, the ints read 0, the booleans false and the strings null.
 */
public class PushOptions {

    private int taskId;
    private int msgType;
    private int actionType;
    private boolean online;
    private String title;
    private String content;
    private boolean showNotification;
    private boolean vibrate;
    private boolean sound;
    private boolean light;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }


    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Boolean fields use get-prefixed accessors here and below, not is-prefixed ones.
     */
    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean getSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean getLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }
}

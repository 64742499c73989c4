/*
 * A friend request record that moves between the invite table, the new-friends list and, as a
 * Serializable intent extra, the profile page. Its id is assigned by the database on save, and its
 * status is stored as the enum ordinal.
 */
package com.zalbero.dongmibangshou.chat.daomian;

import java.io.Serializable;

/**
 * 好友申请消息
 */
public class InviteMessage implements Serializable {
    /**
     * The row id returned by the insert; it stays 0 until InviteMessgeDao.saveMessage sets it.
     */
    private int id;
    private String from;
    private String reason;
    /**
     * Milliseconds since the epoch; DemoHelper fills it from System.currentTimeMillis when the
     * request arrives.
     */
    private long time;
    private String userNick;
    private InviteMesageStatus status;

    /**
     * 申请的状态; 数据库里存的是 ordinal, 只能在末尾添加新值
     */
    public enum InviteMesageStatus {
        /** 对方申请加我为好友, 待处理 */
        BEINVITEED,
        /** 我同意了对方的申请 */
        AGREED,
        /** 我拒绝了对方的申请 */
        REFUSED
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** 申请人的聊天用户名 */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** 验证信息 */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}

/*
 * The chat user type for robot accounts; it adds nothing beyond the EaseUser it extends.
 */
package com.zalbero.dongmibangshou.chat.daomian;

import com.easemob.easeui.domain.EaseUser;

/**
 * 聊天机器人账号
 */
public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username);
    }
}

// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): a chat contact.
package com.easemob.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    /** the chat user name */
    public String getUsername() {
        return username;
    }
}

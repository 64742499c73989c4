// Stand-in for EaseUI (Easemob's chat UI kit, not served by any registry): a named group of emoji
// that the emoji menu offers.
package com.easemob.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private final String name;
    private final List<String> emojiconList;

    /** emojiconList holds the text each emoji puts into the message */
    public EaseEmojiconGroupEntity(String name, List<String> emojiconList) {
        this.name = name;
        this.emojiconList = emojiconList;
    }

    public String getName() {
        return name;
    }

    public List<String> getEmojiconList() {
        return emojiconList;
    }
}

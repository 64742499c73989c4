/*
 * Builds a fixed emoji group labelled 常用 for the chat emoji panel; each call returns a new entity
 * over the same twelve characters.
 */
package com.zalbero.dongmibangshou.chat.daomian;

import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.Arrays;

/**
 * 聊天表情面板里额外的一组表情
 */
public class EmojiconExampleGroupData {
    public static EaseEmojiconGroupEntity getData() {
        return new EaseEmojiconGroupEntity("常用", Arrays.asList(
                "\uD83C\uDF39", "\uD83C\uDF89", "\uD83C\uDF81", "\u2615", "\uD83C\uDF7A", "\uD83D\uDCC8",
                "\uD83D\uDCB0", "\uD83E\uDD1D", "\uD83D\uDCAA", "\u2705", "\u274C", "\u2753"));
    }
}

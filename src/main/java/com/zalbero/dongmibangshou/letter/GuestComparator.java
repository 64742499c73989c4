package com.zalbero.dongmibangshou.letter;

/**
 * 通讯录 (选嘉宾) 按首字母排序, 规则同 PinyinComparator
 */
public class GuestComparator extends PinyinComparator {
}

/*
 * Orders members by their sortLetters string. A missing or empty value counts as "#", and every
 * "#" entry sorts after all others and ties with the rest. GuestComparator inherits this order
 * unchanged.
 */
package com.zalbero.dongmibangshou.letter;

import java.util.Comparator;

import bean.MemberListBean;

/**
 * 成员按首字母 (sortLetters) 排序, A-Z 在前, "#" 在最后
 */
public class PinyinComparator implements Comparator<MemberListBean> {

    @Override
    public int compare(MemberListBean o1, MemberListBean o2) {
        String a = letter(o1);
        String b = letter(o2);
        boolean aOther = "#".equals(a);
        boolean bOther = "#".equals(b);
        if (aOther && bOther) {
            return 0;
        }
        if (aOther) {
            return 1;
        }
        if (bOther) {
            return -1;
        }
        // Plain string order is case-sensitive, so lowercase letters sort after all uppercase
        // ones.
        return a.compareTo(b);
    }

    private static String letter(MemberListBean bean) {
        String s = bean.getSortLetters();
        return s == null || s.length() == 0 ? "#" : s;
    }
}

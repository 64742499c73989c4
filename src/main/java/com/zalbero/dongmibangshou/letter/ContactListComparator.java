/*
 * Orders contacts by their alif string. A missing or empty value counts as "#", and every "#"
 * entry sorts after all others and ties with the rest of them.
 */
package com.zalbero.dongmibangshou.letter;

import java.util.Comparator;

import bean.AddressListBean;

/**
 * 联系人按索引字母 (alif) 排序, A-Z 在前, "#" 在最后
 */
public class ContactListComparator implements Comparator<AddressListBean> {

    @Override
    public int compare(AddressListBean o1, AddressListBean o2) {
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
        // Other values compare as plain strings, so case matters: "a" sorts after "Z".
        return a.compareTo(b);
    }

    private static String letter(AddressListBean bean) {
        String alif = bean.getAlif();
        return alif == null || alif.length() == 0 ? "#" : alif;
    }
}

/*
 * One address-book row with id, username, real name, remark and avatar. It has the same fields as
 * AddressListBean minus alif, so converting between the two is a field-by-field copy, and no index
 * letter comes with this row.
 */
package bean;

/**
 * 董小秘通讯录的一行 (my.contacts_all)
 */
public class DongxiaomiBookBean {
    private String uid;
    private String username;
    private String realName;
    private String remark;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

/*
 * One comment on an activity: the author's member id, name, sex, whether the full name is shown
 * and avatar, then the comment text and its time. The author fields match
 * ActPicsListactivitydetailsbaen, with content in place of description and showImages, but the two
 * types share no parent, so shared display code must read them field by field.
 */
package bean;

/**
 * 活动留言的一条 (get.eventCommentList)
 */
public class ComandAnsActDetailsbean {
    private String memberid;
    private String realName;
    private String sex;
    private String isAllName;
    private String avatar;
    private String content;
    private String inputtime;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsAllName() {
        return isAllName;
    }

    public void setIsAllName(String isAllName) {
        this.isAllName = isAllName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }
}

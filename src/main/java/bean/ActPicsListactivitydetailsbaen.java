/*
 * Plain data holder for one on-site photo post: who posted it (member id, name, sex, whether the
 * full name is shown, avatar), when, the text, and its images. Every field is a String that
 * defaults to null, so any key the source omits stays null and readers must check before use.
 */
package bean;

/**
 * 活动现场照片的一条 (get.eventImgsList); showImages 是 JSON 数组文本 [{url}]
 */
public class ActPicsListactivitydetailsbaen {
    private String memberid;
    private String realName;
    private String sex;
    private String isAllName;
    private String avatar;
    private String inputtime;
    private String description;
    /**
     * The images arrive as one String rather than a list, so a second parse step is needed before
     * display, and the setter stores the text without checking it.
     */
    private String showImages;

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

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShowImages() {
        return showImages;
    }

    public void setShowImages(String showImages) {
        this.showImages = showImages;
    }
}

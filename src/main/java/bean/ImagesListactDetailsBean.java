/*
 * Shared element type for two shapes: an image item fills only url, a participant item fills only
 * memberid and avatar, so the unused fields stay null and readers must pick fields by shape.
 */
package bean;

/**
 * 看图页和活动详情里的一张图片 {url}, 参与者头像 {memberid, avatar}
 */
public class ImagesListactDetailsBean {
    private String url;
    private String avatar;
    private String memberid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
}

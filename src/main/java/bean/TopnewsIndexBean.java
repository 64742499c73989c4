/*
 * Holds one carousel entry, with every value kept as a server string. Because type is text, a
 * switch on it compares strings such as "2" rather than ints.
 */
package bean;

/**
 * 首页轮播的一条广告 (data.ad); type: 0 广告页, 1 外链, 2 路演, 3 资讯, 4 活动
 */
public class TopnewsIndexBean {
    private String aid;
    private String dataid;
    private String type;
    private String title;
    private String imgurl;
    /**
     * The link text is kept as sent. Nothing here checks that it is a valid URL, or that it is set
     * only for the link type.
     */
    private String http;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }
}

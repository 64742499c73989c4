/*
 * One news row: id for opening the detail, title, time, link mode and url, comment count, summary,
 * thumbnail and, in a list of saved items, the time it was saved. Values are kept exactly as
 * received.
 */
package bean;

/**
 * 资讯列表的一行 (get.newsList); islink: 0 应用内打开, 1 打开 url
 */
public class InformationBean {
    private String newsId;
    private String title;
    private String inputtime;
    /**
     * islink is text; a row where it is "1" needs url set, while a "0" row opens inside the app by
     * newsId.
     */
    private String islink;
    private String url;
    private String commentNum;
    private String description;
    private String thumb;
    /**
     * Stays null unless the source sets it, so display code must tolerate null here.
     */
    private String collectTime;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getIslink() {
        return islink;
    }

    public void setIslink(String islink) {
        this.islink = islink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }
}

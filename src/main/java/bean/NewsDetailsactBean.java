/*
 * Full news article: title, time, author username, HTML body and a saved flag. All fields are
 * plain text; the saved flag is a string, so a change of state is made by calling setIsCollect
 * with new text, not by flipping a boolean.
 */
package bean;

/**
 * 资讯详情 (get.newsDetail); content 是 HTML, isCollect: 1 已收藏
 */
public class NewsDetailsactBean {
    private String title;
    private String inputtime;
    private String username;
    private String content;
    private String isCollect;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}

/*
 * One news comment: text, author name, author avatar and time. Field names use snake case, unlike
 * most beans here; a by-name binder depends on them, so renaming them to camel case would leave
 * them null.
 */
package bean;

/**
 * 资讯留言的一条 (information.message_list); reply_portrait 是完整地址
 */
public class NewsCmtLYBean {
    private String content;
    private String reply_name;
    private String reply_portrait;
    private String reply_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getReply_portrait() {
        return reply_portrait;
    }

    public void setReply_portrait(String reply_portrait) {
        this.reply_portrait = reply_portrait;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
}

/*
 * One heat entry: a time and an HTML body, both text; showing content needs an HTML-capable view,
 * and the seconds need multiplying by 1000 for a Date.
 */
package bean;

/**
 * 热度记录 (my.heat_list): time 为秒级时间戳, content 为 HTML
 */
public class HeatBean {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

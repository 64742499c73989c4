/*
 * Holds one roadshow news item as a serializable bean of four strings, so it can be written whole
 * with Java serialization. Parse inputtime to long and multiply by 1000 before using it as
 * milliseconds; for example "1500000000" gives 1500000000000.
 */
package bean;

import java.io.Serializable;

/**
 * 路演动态 (get.activityNews); inputtime 是秒数
 */
public class TrendsListBean implements Serializable {
    private String activityNewsId;
    private String title;
    private String content;
    private String inputtime;

    public String getActivityNewsId() {
        return activityNewsId;
    }

    public void setActivityNewsId(String activityNewsId) {
        this.activityNewsId = activityNewsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

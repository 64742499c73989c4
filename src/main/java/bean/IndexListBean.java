/*
 * Holds one listing item's fields as plain strings, read and written through one getter and setter
 * per field with no validation or conversion.
 */
package bean;

public class IndexListBean {
    /**
     * All thirteen fields default to null, and the setters accept any string, so callers that
     * check id or title before use must handle null and empty values themselves.
     */
    private String id;
    private String img_url;
    private String title;
    private String mechanism;
    /**
     * start_time and end_time are independent strings, so nothing here ensures the start comes
     * before the end or that either parses as a date.
     */
    private String start_time;
    private String end_time;
    private String follow_status;//是否关注
    /**
     * focus_count and answer_count are text, so a value like "5" needs parsing before arithmetic,
     * and a non-numeric string is kept as is.
     */
    private String focus_count;
    private String collect_time;
    private String project_status;//活动状态
    private String answer_count;//答疑人数
    private String is_collect;//是否收藏
    /**
     * last_edit_time and collect_time are stored unchanged and are not compared with the other
     * times.
     */
    private String last_edit_time;

    public String getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(String collect_time) {
        this.collect_time = collect_time;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getFocus_count() {
        return focus_count;
    }

    public void setFocus_count(String focus_count) {
        this.focus_count = focus_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMechanism() {
        return mechanism;
    }

    public void setMechanism(String mechanism) {
        this.mechanism = mechanism;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getProject_status() {
        return project_status;
    }

    public void setProject_status(String project_status) {
        this.project_status = project_status;
    }

    public String getLast_edit_time() {
        return last_edit_time;
    }

    public void setLast_edit_time(String last_edit_time) {
        this.last_edit_time = last_edit_time;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }
}

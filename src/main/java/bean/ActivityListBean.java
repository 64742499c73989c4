/*
 * One row of an activity list: the id used to open its detail, title, thumbnail, time range, join
 * and comment counts, location and the viewer's join status. All values stay as received text, and
 * nothing is derived here.
 */
package bean;

/**
 * 活动列表的一行 (get.eventList); 时间是秒数, joinStatus: 0 审核中, 1 通过, 2 未通过
 */
public class ActivityListBean {
    private String eventId;
    private String title;
    private String thumb;
    /**
     * Times are seconds, not milliseconds, so building a java.util.Date needs a multiply by 1000:
     * for example 1500000000 becomes 1500000000000L.
     */
    private String startTime;
    private String endTime;
    private String joinNum;
    private String commentNum;
    private String place;
    private String regionStr;
    /**
     * Stored as text; a code outside 0, 1 and 2 is kept unchanged, because the setter does not
     * check it.
     */
    private String joinStatus;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getRegionStr() {
        return regionStr;
    }

    public void setRegionStr(String regionStr) {
        this.regionStr = regionStr;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }
}

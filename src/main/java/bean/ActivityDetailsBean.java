/*
 * Holds the full detail of one activity as flat String fields: title, start and end times, region
 * and place, join and capacity-style counts, description, whether the viewer has joined, photo and
 * comment counts, and three nested collections. Nothing is converted on set or get, so numeric and
 * flag values must be parsed by the caller, and any field never set stays null.
 */
package bean;

/**
 * 活动详情 (get.eventDetail); joinUsers, showImages, eventImgs 是 JSON 数组文本
 */
public class ActivityDetailsBean {
    private String title;
    private String startTime;
    private String endTime;
    private String regionStr;
    private String place;
    /**
     * Counts such as joinNum are kept as text, so arithmetic on them needs parsing first, and
     * Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    private String joinNum;
    private String people;
    private String description;
    /**
     * isJoin is a flag held as text, so checks compare strings with equals rather than test a
     * boolean.
     */
    private String isJoin;
    private String eventImgsNum;
    private String commentNum;
    /**
     * The last three fields hold nested arrays as raw text and must each be parsed before use; the
     * participant shape matches the memberid and avatar fields of ImagesListactDetailsBean.
     */
    private String joinUsers;
    private String showImages;
    private String eventImgs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getRegionStr() {
        return regionStr;
    }

    public void setRegionStr(String regionStr) {
        this.regionStr = regionStr;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getEventImgsNum() {
        return eventImgsNum;
    }

    public void setEventImgsNum(String eventImgsNum) {
        this.eventImgsNum = eventImgsNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getJoinUsers() {
        return joinUsers;
    }

    public void setJoinUsers(String joinUsers) {
        this.joinUsers = joinUsers;
    }

    public String getShowImages() {
        return showImages;
    }

    public void setShowImages(String showImages) {
        this.showImages = showImages;
    }

    public String getEventImgs() {
        return eventImgs;
    }

    public void setEventImgs(String eventImgs) {
        this.eventImgs = eventImgs;
    }
}

/*
 * Holds one row of the roadshow list as a mutable bean, with every value kept as a server string,
 * including the two counters and the focus flag. Unlike the detail bean it does not implement
 * Serializable, so it cannot go into an intent extra as a Serializable. It also carries
 * companyLyName and the two counts, which the detail bean lacks.
 */
package bean;

/**
 * 路演列表的一行 (get.activityList); 时间是秒数
 */
public class RoadShowListBean {
    private String activityId;
    private String hxGroupid;
    private String bodyType;
    private String classname;
    private String title;
    private String thumb;
    /**
     * This is seconds held as text, so parse it to long before comparing. String order differs
     * from number order when the lengths differ; for example "999" sorts after "1000".
     */
    private String startTime;
    private String endTime;
    private String status;
    private String stockName;
    private String stockCode;
    /**
     * A separate company-name field next to companyName; this class stores the two independently
     * and never reconciles them.
     */
    private String companyLyName;
    private String companyName;
    private String realName;
    private String sex;
    private String isAllName;
    /**
     * The count is text, so parse it before doing arithmetic. Integer.parseInt throws
     * NumberFormatException for null or non-numeric input such as "".
     */
    private String focusNum;
    /**
     * Holds the question count in the same text form as focusNum.
     */
    private String questionNum;
    /**
     * Compare it as text rather than treating it as a boolean; null means the reply lacked it.
     */
    private String isFocus;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getHxGroupid() {
        return hxGroupid;
    }

    public void setHxGroupid(String hxGroupid) {
        this.hxGroupid = hxGroupid;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getCompanyLyName() {
        return companyLyName;
    }

    public void setCompanyLyName(String companyLyName) {
        this.companyLyName = companyLyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsAllName() {
        return isAllName;
    }

    public void setIsAllName(String isAllName) {
        this.isAllName = isAllName;
    }

    public String getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public String getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }
}

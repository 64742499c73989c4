/*
 * Holds every field of one roadshow's detail as a mutable bean. All scalar values stay strings
 * exactly as the server sends them, so whoever reads the flags, ids and times must parse them. The
 * five image lists sit beside the text fields and are carried along whenever the whole object is
 * serialized. No getter or setter checks or copies anything: a list passed to a setter is stored
 * by reference, and unset fields are null.
 */
package bean;

import java.io.Serializable;
import java.util.List;

/**
 * 路演详情 (get.activityDetail); 作为 extra 传递, 所以可序列化.
 * 时间是秒数; dataimg1..dataimg5 是五个栏目 (亮点, 财务, 嘉宾, 团队, 材料) 的图片.
 */
public class RoadShowBean implements Serializable {
    /**
     * The id is kept as a string, so comparing two ids needs equals rather than ==.
     */
    private String activityId;
    /**
     * Kept as the server's string, and null when the reply leaves it out.
     */
    private String hxGroupid;
    private String bodyType;
    private String classid;
    private String classname;
    private String title;
    private String thumb;
    private String description;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String material;
    /**
     * This is a count of seconds held as text, so parse it to long and multiply by 1000 before
     * handing it to APIs that take milliseconds; for example "1500000000" becomes 1500000000000L.
     */
    private String startTime;
    /**
     * Uses the same seconds-as-text form, and nothing in this class checks that it comes after
     * startTime.
     */
    private String endTime;
    /**
     * Kept as the server's string; this class gives it no meaning and no range.
     */
    private String status;
    /**
     * The flag is kept as a string rather than a boolean, so a test must compare text, and a null
     * value means the reply had no such field.
     */
    private String isFocus;
    private String isHide;
    private String memberid;
    private String username;
    private String realName;
    private String sex;
    private String isAllName;
    private String avatar;
    private String companyName;
    private String department;
    private String post;
    private String stockName;
    private String stockCode;
    /**
     * This is the first of five image lists. Java serialization of this bean also writes these
     * lists and their elements, so DataImgBean must stay serializable, or writing the bean throws
     * NotSerializableException.
     */
    private List<DataImgBean> dataimg1;
    private List<DataImgBean> dataimg2;
    private List<DataImgBean> dataimg3;
    private List<DataImgBean> dataimg4;
    /**
     * This is the last of the five lists. Any of them is null when the reply omits it, which is
     * not the same as an empty list, so check before iterating.
     */
    private List<DataImgBean> dataimg5;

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

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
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

    public String getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public String getIsHide() {
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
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

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * this bean.
     */
    public List<DataImgBean> getDataimg1() {
        return dataimg1;
    }

    /**
     * Stores the given reference as it is, so a later change to the caller's list also changes
     * this bean's list.
     */
    public void setDataimg1(List<DataImgBean> dataimg1) {
        this.dataimg1 = dataimg1;
    }

    public List<DataImgBean> getDataimg2() {
        return dataimg2;
    }

    public void setDataimg2(List<DataImgBean> dataimg2) {
        this.dataimg2 = dataimg2;
    }

    public List<DataImgBean> getDataimg3() {
        return dataimg3;
    }

    public void setDataimg3(List<DataImgBean> dataimg3) {
        this.dataimg3 = dataimg3;
    }

    public List<DataImgBean> getDataimg4() {
        return dataimg4;
    }

    public void setDataimg4(List<DataImgBean> dataimg4) {
        this.dataimg4 = dataimg4;
    }

    public List<DataImgBean> getDataimg5() {
        return dataimg5;
    }

    public void setDataimg5(List<DataImgBean> dataimg5) {
        this.dataimg5 = dataimg5;
    }
}

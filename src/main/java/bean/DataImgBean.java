/*
 * One image with url, alt text and sort key, Serializable so it can travel through Java
 * serialization. sort is text, so if items are ordered by it as strings, "10" comes before "9".
 */
package bean;

import java.io.Serializable;

/**
 * 路演栏目的一张图片; Gson 把它转成 {"url": ...} 交给看图页
 */
public class DataImgBean implements Serializable {
    private String url;
    private String alt;
    private String sort;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}

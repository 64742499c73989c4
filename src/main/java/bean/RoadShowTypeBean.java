/*
 * Pairs a category's linkageid with its display name; both are server strings and either may be
 * null.
 */
package bean;

/**
 * 路演分类 (linkage.get)
 */
public class RoadShowTypeBean {
    private String linkageid;
    private String name;

    public String getLinkageid() {
        return linkageid;
    }

    public void setLinkageid(String linkageid) {
        this.linkageid = linkageid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

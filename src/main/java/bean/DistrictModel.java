/*
 * Leaf of the region tree: a district's name and linkage id, held in CityModel's child list, with
 * no children of its own.
 */
package bean;

/**
 * 区县
 */
public class DistrictModel {
	private String name;
	private String linkageid;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLinkageid() {
		return linkageid;
	}
	public void setLinkageid(String linkageid) {
		this.linkageid = linkageid;
	}
}

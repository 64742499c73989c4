/*
 * Top of the region tree: each province holds its CityModel list and each city its DistrictModel
 * list, every level carrying a name and linkageid; child is null, not empty, when unset.
 */
package bean;

import java.util.List;

/**
 * 省: linkage.all
 */
public class ProvinceModel {
	private String name;
	private String linkageid;
	private List<CityModel> child;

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
	public List<CityModel> getChild() {
		return child;
	}
	public void setChild(List<CityModel> child) {
		this.child = child;
	}
}

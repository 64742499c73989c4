/*
 * Middle level of the region tree: a city's name and linkage id plus its district list, itself
 * held in ProvinceModel's child list; child is null, not empty, when unset.
 */
package bean;

import java.util.List;

/**
 * 市
 */
public class CityModel {
	private String name;
	private String linkageid;
	private List<DistrictModel> child;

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
	public List<DistrictModel> getChild() {
		return child;
	}
	public void setChild(List<DistrictModel> child) {
		this.child = child;
	}
}

/*
 * One bean serves two tag replies. Each reply fills only its own field names and the other fields
 * stay null; for example, a get.tab row has tid and tab_name set while tabid, mtid and name are
 * null.
 */
package bean;

/**
 * 标签: get.tab (tid, tab_name), my.member_tab (tabid, mtid, name)
 */
public class TabBean {
	private String tid;
	private String tab_name;
	private String tabid;
	private String mtid;
	private String name;

	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTab_name() {
		return tab_name;
	}
	public void setTab_name(String tab_name) {
		this.tab_name = tab_name;
	}
	public String getTabid() {
		return tabid;
	}
	public void setTabid(String tabid) {
		this.tabid = tabid;
	}
	public String getMtid() {
		return mtid;
	}
	public void setMtid(String mtid) {
		this.mtid = mtid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

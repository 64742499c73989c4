/*
 * Carries one report reason's name as a plain mutable bean with no checks.
 */
package bean;

/**
 * 举报原因: data.options 的 reason.options
 */
public class ReasonTypeBean {
	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

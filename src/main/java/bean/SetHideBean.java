/*
 * Holds three independent string settings, isAllName, telNum and telTime, each stored and returned
 * unchanged by its setter and getter.
 */
package bean;

public class SetHideBean {
	private String isAllName;
	private String telNum;
	private String telTime;
	
	
	public String getIsAllName() {
		return isAllName;
	}
	public void setIsAllName(String isAllName) {
		this.isAllName = isAllName;
	}
	public String getTelNum() {
		return telNum;
	}
	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
	public String getTelTime() {
		return telTime;
	}
	public void setTelTime(String telTime) {
		this.telTime = telTime;
	}
	

}

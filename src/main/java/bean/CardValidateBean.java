/*
 * Holds one boolean, which stays false, the Java default, when never set.
 */
package bean;

/**
 * 身份证核验结果: data.VerifyIdcard 的 result
 */
public class CardValidateBean {
	private boolean isok;

	public boolean isIsok() {
		return isok;
	}
	public void setIsok(boolean isok) {
		this.isok = isok;
	}
}

/*
 * Text for a dialog that asks the user to submit identity verification.
 */
package com.talvaro.model;

public interface CommonDialog {
	
	String ok ="去验证";
	
	String no ="取消";
	
	String message = "尊敬的用户，您的身份信息需要进一步的核实，请提供相关资料";

}

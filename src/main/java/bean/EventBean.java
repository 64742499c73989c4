/*
 * Message carrier: one String fixed at construction and read back through getMsg, with no setter.
 */
package bean;

/**
 * EventBus 消息: 微信登录的 code, "refresh" 等
 */
public class EventBean {
	private String msg;

	public EventBean(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}

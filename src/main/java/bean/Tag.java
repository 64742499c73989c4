/*
 * Holds one tag's ids, text, checked state and styling as a mutable bean. The int fields default
 * to 0, which is never a valid Android resource id, so the background and text colour must be set
 * before the tag is drawn.
 */
package bean;

/**
 * SingleTagView 的一个标签 (代码里生成, 不来自服务器)
 */
public class Tag {
	private String tid;
	// 我的标签的 mtid
	private String mid;
	// 显示的文字
	private String title;
	private String name;
	/**
	 * Stays false until setChecked(true) is called, and nothing here limits how many tags may be
	 * checked at once.
	 */
	private boolean checked;
	private int backgroundResId;
	// 文字颜色的资源 id
	private int textResId;
	// 字号 (sp)
	private int textSize;

	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getBackgroundResId() {
		return backgroundResId;
	}
	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}
	public int getTextResId() {
		return textResId;
	}
	public void setTextResId(int textResId) {
		this.textResId = textResId;
	}
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}

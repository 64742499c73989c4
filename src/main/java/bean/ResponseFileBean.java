/*
 * Holds the image-upload reply, with errno kept as text and url left null if the reply carries
 * none.
 */
package bean;

/**
 * 图片上传返回: kindeditor/php/uploadApi.php
 */
public class ResponseFileBean {
	private String errno;
	private String url;

	public String getErrno() {
		return errno;
	}
	public void setErrno(String errno) {
		this.errno = errno;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Holds one carousel slide's image address and caption; both are only set here, through their
 * setters.
 */
package com.zalbero.dongmibangshou.lunbotu;

/**
 * 轮播图的一张: 图片地址和说明
 */
public class ADInfo {
    private String url;
    private String content;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

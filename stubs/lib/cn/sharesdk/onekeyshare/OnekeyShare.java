// Stand-in for ShareSDK's one-key share (not served by any registry): keeps what it was asked to share
// and, on show, records it as the last share; nothing is sent and no share screen opens.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
    private static Map<String, String> lastShown;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * In ShareSDK this makes authorization use a web page instead of the client app; this stub
     * only adds a disableSSO entry to the values that show records.
     */
    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", "true");
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        lastShown = new LinkedHashMap<String, String>(params);
    }

    /** 最近一次 show 的分享内容, 没有时为 null */
    public static Map<String, String> getLastShown() {
        return lastShown;
    }
}

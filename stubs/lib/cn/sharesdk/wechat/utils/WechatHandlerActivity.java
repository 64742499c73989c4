// Stand-in for ShareSDK's WeChat plug-in (not served by any registry): the screen WeChat opens,
// with the two message callbacks the app overrides.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Nothing here calls the two callbacks; ShareSDK's screen passes WeChat's message to them when
 * WeChat opens it.
 */
public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

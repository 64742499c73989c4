// Stand-in for ShareSDK's WeChat plug-in (not served by any registry): a message from WeChat.
package cn.sharesdk.wechat.utils;

/**
 * ShareSDK's WeChat message also carries title, description and thumbnail data; only mediaObject
 * exists here.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}

/* Stand-in for ShareSDK's WXAppExtendObject: a media object carrying the app's extInfo text. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}

/*
 * Stand-in for ShareSDK's WechatHandlerActivity, which no registry here serves. WeChat opens it with
 * an Intent whose form is this stand-in's own: an "extInfo" string extra means "show this app-extend
 * message", no such extra means "get a message". onCreate makes the matching call, then finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extInfo = getIntent().getStringExtra("extInfo");
        if (extInfo == null) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extInfo;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = obj;
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

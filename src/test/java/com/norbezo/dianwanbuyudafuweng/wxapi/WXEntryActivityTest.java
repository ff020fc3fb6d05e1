/*
 * Checks the WeChat entry activities of three channels, created through WechatHandlerActivity,
 * whose onCreate dispatches on an extInfo extra. A plain Intent takes the get-message path, which
 * must start MainActivity. An extInfo extra takes the show-message path, which must toast that
 * text.
 */
package com.norbezo.dianwanbuyudafuweng.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.wechat.utils.WXMediaMessage;

import com.norbezo.dianwanbuyudafuweng.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void getRequestOnEachChannelBringsTheLauncherToFront() {
		for (Class<? extends Activity> entry : java.util.List.of(WXEntryActivity.class,
				com.norbezo.dianwanbuyudafuweng.vivo.wxapi.WXEntryActivity.class,
				com.norbezo.dianwanbuyudafuweng.wdj.wxapi.WXEntryActivity.class)) {
			Robolectric.buildActivity(entry, new Intent()).create();
			// Each pass pops the next started activity, so each entry class is checked against its
			// own start.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void showRequestToastsOnlyAnAppExtendObject() {
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("extInfo", "room 42")).create().get();
		assertEquals("room 42", ShadowToast.getTextOfLatestToast());

		// A message without an app-extend object must add no toast, so the count stays 1.
		activity.onShowMessageFromWXReq(new WXMediaMessage());
		assertEquals(1, ShadowToast.shownToastCount());
	}
}

/*
 * Checks that a set-up launcher answers UpdateMessage.init through Unity log lines. unityLog first
 * drains the main looper, because UpdateHandleClass handles its messages there. It then reads the
 * lines UnityPlayer.UnitySendMessage wrote under the tag Unity.
 */
package com.norbezo.dianwanbuyudafuweng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbezo.dianwanbuyudafuweng.update.connet.UpdateMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Runs the posted calls, then gives what reached Unity, each "gameObject.method(message)". */
	static String unityLog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("Unity").toString();
	}

	@Test
	public void startedLauncherAnswersInitWithTheAppVersion() {
		Robolectric.buildActivity(MainActivity.class).setup();
		UpdateMessage.init();
		String log = unityLog();
		assertTrue(log, log.contains("AndroidCommunication.appendText(UnityAndroidClass.init )"));
		// Version name and code joined by '&', as initAppInfo formats them.
		assertTrue(log, log.contains("AndroidCommunication.InitAppInfoSuccessCallBack(1.0&1)"));
	}
}

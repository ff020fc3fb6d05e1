/*
 * Drives UpdateHandleClass through UpdateMessage's public calls on a Robolectric MainActivity. It
 * then inspects Unity log lines, started intents, written files and log output. Each test starts a
 * fresh activity, so the static handler targets that activity. Arguments are passed as "path&md5"
 * strings, and files live in a JUnit temporary folder.
 */
package com.norbezo.dianwanbuyudafuweng;

import static com.norbezo.dianwanbuyudafuweng.MainActivityTest.unityLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.norbezo.dianwanbuyudafuweng.update.connet.UpdateMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import io.sigpipe.jbsdiff.Diff;

@RunWith(RobolectricTestRunner.class)
public class UpdateHandleClassTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity activity;

	@Before
	public void startLauncher() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private File write(String name, byte[] data) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), data);
		return file;
	}

	private static String md5(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		// Gives uppercase hex while the handler computes lowercase, so matches here depend on the
		// case-insensitive comparison.
		return String.format("%032X", new BigInteger(1, digest));
	}

	@Test
	public void installStartsTheInstallerOnlyWhenTheMd5Matches() throws Exception {
		File apk = write("game.apk", "apk bytes".getBytes());
		// A wrong md5 must neither notify Unity nor start any activity.
		UpdateMessage.installApk(apk + "&bad");
		assertFalse(unityLog().contains("StartInstallApk"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		UpdateMessage.installApk(apk + "&" + md5(apk));
		assertTrue(unityLog().contains("AndroidCommunication.StartInstallApk(" + apk + ")"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// filterEquals ignores flags, so NEW_TASK is checked separately below.
		assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive").filterEquals(intent));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void patchAppliesToTheInstalledApkOnlyWhenTheMd5Matches() throws Exception {
		byte[] installed = Files.readAllBytes(new File(activity.getApplicationInfo().sourceDir).toPath());
		// The target is the installed APK plus 100 zero bytes, with bit 0 of byte 7 flipped. The
		// patch must therefore carry both a change and an extension.
		byte[] target = new byte[installed.length + 100];
		System.arraycopy(installed, 0, target, 0, installed.length);
		target[7] ^= 1;
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		Diff.diff(installed, target, patch);
		File patchFile = write("update.patch", patch.toByteArray());

		UpdateMessage.doPatch(patchFile + "&bad");
		assertTrue(unityLog().contains("AndroidCommunication.PatchFailCallBack(" + patchFile + ")"));
		// A failed check must leave no output APK behind.
		assertFalse(new File(patchFile + ".apk").exists());

		// Lowercase here, against uppercase in the install test, so both cases are exercised.
		UpdateMessage.doPatch(patchFile + "&" + md5(patchFile).toLowerCase());
		assertTrue(unityLog().contains("AndroidCommunication.PatchSuccessCallBack(" + patchFile + ".apk)"));
		// The patched output must equal the target byte for byte.
		assertArrayEquals(target, Files.readAllBytes(new File(patchFile + ".apk").toPath()));
	}

	@Test
	public void updateCompleteIsLogged() {
		UpdateMessage.updateComplete();
		assertTrue(unityLog().contains("appendText(UnityAndroidClass.updateComplete )"));
		// Only the first line logged under the handler's tag is checked.
		assertEquals("update complete", ShadowLog.getLogsForTag("UpdateHandleClass").get(0).msg);
	}

	@Test
	public void quitFinishesTheActivity() {
		UpdateMessage.quit();
		// Called only to drain the looper, so the quit message runs before isFinishing is read.
		unityLog();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Receives update commands as Messages and runs them on the main looper. Each Message's what
 * selects the action, and its data bundle carries path and md5. Messages arrive through the static
 * sendMessage, so a constructor must have run first. The static handler always points at the most
 * recently constructed instance. Results return to Unity as UpdateMessage.sendMsgToUnity
 * callbacks: app version info, install start, or patch success or failure.
 */
package com.norbezo.dianwanbuyudafuweng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norbezo.dianwanbuyudafuweng.update.connet.UpdateMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

import io.sigpipe.jbsdiff.Patch;

/**
 * Carries out UpdateMessage's calls on the main thread and answers Unity through
 * UpdateMessage.sendMsgToUnity.
 */
public class UpdateHandleClass implements Handler.Callback {
	private static final String TAG = "UpdateHandleClass";
	/**
	 * Static and replaced on every construction, so only the newest activity receives messages.
	 * Calling sendMessage before any construction throws NullPointerException.
	 */
	private static Handler handler;
	private final Activity activity;

	public UpdateHandleClass(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public static void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both keys are read for every message. An absent key gives null, which codes 101, 104 and
		// 105 never use.
		String path = msg.getData().getString("path");
		String md5 = msg.getData().getString("md5");
		switch (msg.what) {
		case 101:
			initAppInfo();
			break;
		case 102:
			installApk(path, md5);
			break;
		case 103:
			doPatch(path, md5);
			break;
		case 104:
			Log.i(TAG, "update complete");
			break;
		case 105:
			activity.finish();
			break;
		}
		// Returning true marks every message as handled, including unknown what values.
		return true;
	}

	private void initAppInfo() {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			// Joins name and code with '&', e.g. versionName 1.0 and versionCode 1 give "1.0&1".
			UpdateMessage.sendMsgToUnity(UpdateMessage.INIT_APP_INFO_SUCCESS_CALLBACK,
					info.versionName + "&" + info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			UpdateMessage.sendMsgToUnity(UpdateMessage.INIT_APP_INFO_FAIL_CALLBACK, e.toString());
		}
	}

	private void installApk(String path, String md5) {
		// The comparison ignores case because fileMd5 gives lowercase hex while callers may send
		// uppercase. An unreadable file gives null, which never matches.
		if (!md5.equalsIgnoreCase(fileMd5(path))) {
			Log.e(TAG, "not installed, MD5 does not match: " + path);
			// A mismatch only logs; Unity gets no callback in this case.
			return;
		}
		UpdateMessage.sendMsgToUnity(UpdateMessage.START_INSTALL_APK, path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** Applies the bsdiff patch at path to the installed APK, giving a new APK beside the patch. */
	private void doPatch(String path, String md5) {
		try {
			if (md5.equalsIgnoreCase(fileMd5(path))) {
				// The output sits next to the patch, e.g. /x/update.patch gives
				// /x/update.patch.apk. FileOutputStream replaces any existing file there.
				String apkPath = path + ".apk";
				try (OutputStream out = new FileOutputStream(apkPath)) {
					// Both the installed APK and the patch are read fully into memory before
					// patching.
					Patch.patch(readFile(activity.getApplicationInfo().sourceDir), readFile(path), out);
				}
				UpdateMessage.sendMsgToUnity(UpdateMessage.PATCH_SUCCESS_CALLBACK, apkPath);
				return;
			}
			Log.e(TAG, "not patched, MD5 does not match: " + path);
		} catch (Exception e) {
			Log.e(TAG, "patch failed: " + path, e);
		}
		// Reached on a mismatch or on any exception, so each call normally ends with exactly one
		// success or failure callback.
		UpdateMessage.sendMsgToUnity(UpdateMessage.PATCH_FAIL_CALLBACK, path);
	}

	/** The file's MD5 as hex, or null when it can't be read. */
	private static String fileMd5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, read);
			}
			// %032x left-pads with zeros, because BigInteger drops leading zero bytes. Signum 1
			// keeps a digest with its high bit set positive.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + path, e);
			return null;
		}
	}

	private static byte[] readFile(String path) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] data = new byte[(int) file.length()];
			// readFully throws EOFException if the file ends before the array is filled.
			file.readFully(data);
			return data;
		}
	}
}

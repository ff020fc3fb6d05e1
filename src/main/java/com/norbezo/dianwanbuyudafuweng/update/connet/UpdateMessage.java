package com.norbezo.dianwanbuyudafuweng.update.connet;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.norbezo.dianwanbuyudafuweng.UpdateHandleClass;
import com.unity3d.player.UnityPlayer;

/**
 * Static bridge between Unity and the update handler: each call echoes its name to Unity's
 * appendText, then posts a Message with its own what code (101 init, 102 install, 103 patch, 104
 * complete, 105 quit).
 */
public class UpdateMessage {
	public static final String INIT_APP_INFO_SUCCESS_CALLBACK ="InitAppInfoSuccessCallBack";
	public static final String INIT_APP_INFO_FAIL_CALLBACK ="InitAppInfoFailCallBack";
	public static final String PATCH_SUCCESS_CALLBACK ="PatchSuccessCallBack";
	public static final String PATCH_FAIL_CALLBACK ="PatchFailCallBack";
	public static final String AppendText = "appendText";
	public static final String START_INSTALL_APK = "StartInstallApk";
	private static String  reciveGameObject = "AndroidCommunication";
	
	public static void init(){
		Log.e("UpdateMessage", "UpdateMessage.init");
		sendMsgToUnity(AppendText,"UnityAndroidClass.init " );
		Message msg = new Message();
		msg.what = 101;
		UpdateHandleClass.sendMessage(msg);
	}
	
	
	public static void installApk(String path){
		sendMsgToUnity(AppendText,"UnityAndroidClass.installApk " + path);
		// The argument must be "apkPath&md5"; without an '&' the [1] index throws
		// ArrayIndexOutOfBoundsException, and any parts after a second '&' are dropped.
		String apkPath = path.split("&")[0];
		String md5 = path.split("&")[1];
		Message msg = new Message();
		msg.what = 102;
		Bundle b = new Bundle();
		b.putString("path", apkPath);
		b.putString("md5", md5);
		msg.setData(b);
		UpdateHandleClass.sendMessage(msg);
	}
	
	public static void updateComplete(){
		sendMsgToUnity(AppendText,"UnityAndroidClass.updateComplete ");
		Message msg = new Message();
		msg.what = 104;
		UpdateHandleClass.sendMessage(msg);
	}
	
	public static void quit(){
		sendMsgToUnity(AppendText,"UnityAndroidClass.quit ");
		Message msg = new Message();
		msg.what = 105;
		UpdateHandleClass.sendMessage(msg);
	}
	
	public static void doPatch(String patchf){
		sendMsgToUnity(AppendText,"UnityAndroidClass.startPatch " + patchf);
		// Same "path&md5" format as installApk, with the same failure when '&' is missing.
		String sPath = patchf.split("&")[0];
		String md5 = patchf.split("&")[1];
		Message msg = new Message();
		msg.what = 103;
		Bundle b = new Bundle();
		b.putString("path", sPath);
		b.putString("md5", md5);
		msg.setData(b);
		UpdateHandleClass.sendMessage(msg);
	}
	
	/**
	 * The Unity object "AndroidCommunication" needs a method named functionName for the message to
	 * arrive.
	 */
	public static void sendMsgToUnity(final String functionName,final String message){
		UnityPlayer.UnitySendMessage(reciveGameObject,functionName,message);
	}
}

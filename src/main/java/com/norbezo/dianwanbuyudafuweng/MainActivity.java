/*
 * Creating the handler in onCreate matters. UpdateHandleClass.sendMessage uses a static Handler
 * that stays null until this runs, and each new activity replaces it.
 */
package com.norbezo.dianwanbuyudafuweng;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The launcher: shows the Unity player and creates the update handler that UpdateMessage's calls
 * reach.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new UnityPlayer(this));
		new UpdateHandleClass(this);
	}
}

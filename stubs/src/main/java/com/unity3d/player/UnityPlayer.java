/*
 * Stand-in for Unity's UnityPlayer, which the Unity engine hands the plug-in at run time. It holds
 * the Activity that Unity runs in and prints each message the plug-in sends to a game object.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	/** The Activity that hosts the game; the host sets it before calling the plug-in. */
	public static Activity currentActivity;

	/**
	 * Prints one line, gameObject.method(message), where Unity would call the game object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println(gameObject + "." + method + "(" + message + ")");
	}
}

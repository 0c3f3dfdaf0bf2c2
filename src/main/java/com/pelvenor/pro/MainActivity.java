/*
 * Unity-hosting activity whose QuitGame closes the activity with finish() and then ends the whole
 * process with System.exit(0).
 */
package com.pelvenor.pro;

import com.pelvenor.pro.unity.BaseUnityActivity;

public class MainActivity extends BaseUnityActivity
{
	public void QuitGame()
	{
		finish();
		System.exit(0);
	}
}

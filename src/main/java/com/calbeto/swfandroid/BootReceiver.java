/*
 * Each time this receiver gets a broadcast, it builds an ad controller for a fixed section id and
 * has it load a notification.
 */
package com.calbeto.swfandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Leadbolt.AdController;

public class BootReceiver extends BroadcastReceiver 
{
	public void onReceive(Context context, Intent intent) 
	{
		// Leadbolt section id
		AdController mycontroller = new AdController(context, "YOUR_SECTION_ID");
		mycontroller.loadNotification();
	}
}

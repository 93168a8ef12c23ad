/*
 * Shows a modal alert with one button and ends the app when it goes away. The title and message
 * are string resource ids read from the launch intent, with AbortDialogDefaults ids used when an
 * extra is absent. Tapping OK finishes the activity, and onDestroy then exits the process.
 */
package com.ixbevex.tech.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AbortDialogDefaults;

public class AbortDialog extends Activity {

	public static String titleExtra = "AbortDialog_title";
	public static String messageExtra = "AbortDialog_message";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		// Not cancelable, so Back or an outside tap cannot dismiss it; OK is the way out.
		alert.setCancelable(false);
		alert.setTitle(
				getString(
						intent.getIntExtra(titleExtra, AbortDialogDefaults.defaultTitleId)));
		alert.setMessage(
				getString(
						intent.getIntExtra(messageExtra, AbortDialogDefaults.defaultMessageId)));
		alert.setPositiveButton(
				"OK", // TODO localize with resource id
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AbortDialog.this.finish();
					}
				});

		alert.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the normal teardown, so whenever this activity is destroyed the app's process
		// exits.
		System.exit(0);
	}

}

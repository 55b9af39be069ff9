/*
 * Opens TopUpLogReportActivity as soon as it is created; it does not call finish, so it stays
 * beneath that activity on the back stack.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherActivity extends Activity{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Intent topUpIntent = new Intent(LauncherActivity.this, TopUpLogReportActivity.class);
	    startActivity(topUpIntent);
	}

}

/*
 * Shows a confirmation dialog from a layout resource. The constructor fills in a title, a message
 * and two button labels, and the caller attaches a click handler to each button afterwards.
 */
package com.elvalio.revechatsdk.Utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;

public class DialogYesNo extends Dialog {
	private static final String TAG = "DialogYesNo";
	private Context context;

	Button buttonYes;
	Button buttonNo;

	public DialogYesNo(Context context, String title, String msg, String yesButtonText, String noButtonText, boolean showYesButton) {
		super(context);

		this.context = context;
		setContentView(R.layout.revechatsdk_dialog_confirmation);
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView titleText = (TextView) findViewById(R.id.textTitleContent);
		TextView message = (TextView) findViewById(R.id.textMessageContent);


		buttonYes = (Button) findViewById(R.id.buttonYes);
		buttonNo = (Button) findViewById(R.id.buttonNo);

		titleText.setText(title);
		message.setText(msg);
		buttonYes.setText(yesButtonText);
		buttonNo.setText(noButtonText);

		// GONE removes the yes button from the layout, leaving only the no button; a listener set
		// on it later still attaches but can never be clicked.
		if (!showYesButton) {
			buttonYes.setVisibility(View.GONE);
		}

		// Back presses and touches outside the dialog do not close it, so a click handler has to
		// dismiss it.
		this.setCancelable(false);
	}

	public void setYesClickListener(View.OnClickListener yesClickListener) {
		buttonYes.setOnClickListener(yesClickListener);
	}

	public void setNoClickListener(View.OnClickListener noClickListener) {
		buttonNo.setOnClickListener(noClickListener);
	}

}

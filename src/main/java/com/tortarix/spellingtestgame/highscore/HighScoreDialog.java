/*
 * Shows the round's score from its arguments, adding a new-high-score line when "high" is set, and
 * passes the Close click to a ViewControl.
 */
package com.tortarix.spellingtestgame.highscore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class HighScoreDialog extends DialogFragment {
	private ViewControl listener;

	public void setListener(ViewControl listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a set listener the host activity is used, so that activity must implement
		// ViewControl or the cast throws.
		if (listener == null) {
			listener = (ViewControl) getActivity();
		}
		String message = "Score: " + getArguments().getInt("score");
		if (getArguments().getBoolean("high")) {
			message = "New high score!\n" + message;
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle("High Score")
				.setMessage(message)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCloseClick();
					}
				})
				.create();
	}
}

/*
 * Receives the Close click from the high-score dialog.
 */
package com.tortarix.spellingtestgame.highscore;

public interface ViewControl {
	void onCloseClick();
}

/*
 * Callbacks PlayPresenter uses to show questions, lives, answer feedback and the final score.
 */
package com.tortarix.spellingtestgame.play;

import java.util.List;

public interface PlayView {
	void attachQuestionDataType1ToView(String word);
	void attachQuestionDataType2ToView(List<String> row);
	void onShowHighScore(boolean high,int score);
	void notifyScoreChange(int correct);
	void notifyLiveChange(int live);

}

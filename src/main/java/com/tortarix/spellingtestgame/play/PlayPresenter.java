/*
 * Holds the rules and state of one game: word rows from Hawk, the current row, lives, score and
 * whether the shown word is spelled correctly. Both submitQuestion overloads adjust score and
 * lives, notify the view, then pick the next question or save the score when lives reach zero. The
 * three-choice question reuses the current row, so a yes/no question must be drawn first.
 */
package com.tortarix.spellingtestgame.play;

import com.tortarix.spellingtestgame.base.Presenter;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayPresenter extends Presenter<PlayView> {
    private int live = 5;
    private int score = 0;
    private int questionType = 1;
    private List<String> rawLst;
    private List<List<String>> lst;
    /**
     * True when the yes/no word shown is the row's first entry, which the game treats as the
     * correct spelling.
     */
    private boolean currentStatus = false;
    private int index = 0;

    public PlayPresenter() {
        lst = Hawk.get("data");
    }

    @Override
    public void initView(PlayView view) {
        this.view = view;
        if (view != null) {
            view.notifyLiveChange(live);
        }
    }

    public void submitQuestion(int answer) {
        boolean isCorrect;
        if (answer == 1) {
            isCorrect = currentStatus;
            // A right answer earns 100 points, a wrong one costs 25 and a life, so the score can
            // go below zero.
            score = currentStatus ? score + 100 : score - 25;
            live = currentStatus ? live : live - 1;
        } else {
            isCorrect = !currentStatus;
            score = currentStatus ? score - 25 : score + 100;
            live = currentStatus ? live - 1 : live;
        }
        if (view != null) {
            view.notifyLiveChange(live);
            view.notifyScoreChange(isCorrect?1:0);
        }
        if (live <= 0) {
            saveScore();
        } else {
            // Only a correct No, that is spotting a misspelling, leads to a three-choice question
            // on the same row.
            if (answer == 0 && isCorrect) {
                getNextQuestionType2();
            } else {
                getNextQuestionType1();
            }
        }
    }

    public void submitQuestion(String answer) {

        if (rawLst.get(0).equals(answer)) {
            score += 100;
            getNextQuestionType1();
            if (view != null) {
                view.notifyScoreChange(1);
            }
        } else {
            live -= 1;
            score -= 25;
            if (live <= 0) {
                saveScore();
            } else {
                // A wrong choice reshuffles the same row, since rawLst is unchanged.
                getNextQuestionType2();
            }
            if (view != null) {
                view.notifyLiveChange(live);
                view.notifyScoreChange(0);
            }
        }
    }

    public void getNextQuestionType1() {
        Random rand = new Random();
        int randomIndex = rand.nextInt(lst.size());
        rawLst = lst.get(randomIndex);

        // Toggling makes yes/no questions alternate between correct and misspelled words, starting
        // with a correct one.
        currentStatus = !currentStatus;
        if (currentStatus) {
            if (view != null) {
                view.attachQuestionDataType1ToView(rawLst.get(0));
            }
        } else {
            // Picks a misspelling: 0 is bumped to 1, so for a row of four entry 1 comes from two
            // of the four draws; rows need at least two entries.
            index = new Random().nextInt(rawLst.size());
            if (index == 0) {
                index = 1;
            }
            if (view != null) {
                view.attachQuestionDataType1ToView(rawLst.get(index));
            }
        }
    }

    public void getNextQuestionType2() {
        Random rand = new Random();
        // only the first three words are shown
        int randomIndex = rand.nextInt(3);

        List<String> tmpList = new ArrayList<>();
        tmpList.add(rawLst.get(0));
        tmpList.add(rawLst.get(1));
        tmpList.add(rawLst.get(2));
        // The body runs at most once: for randomIndex 1 or 2 it swaps entry 0 with that slot, so 2
        // turns [c, a, b] into [b, a, c]. The correct word thus lands at randomIndex.
        for (int i = 0; i < tmpList.size(); i++) {
            if (randomIndex != 0) {
                String tmp = tmpList.get(i);
                tmpList.set(i, tmpList.get(randomIndex));
                tmpList.set(randomIndex, tmp);
                break;
            }
        }
        if (view != null) {
            view.attachQuestionDataType2ToView(tmpList);
        }
    }


    public void saveScore() {
        List<Integer> scores = Hawk.get("score", null);
        if (scores == null) {
            scores = new ArrayList<>();
        }
        boolean high = false;
        // Stored scores are kept highest first; the new one goes before the first smaller score
        // among the first ten, ties after. For example, 300 into [500, 200] gives [500, 300, 200].
        // high is true only for position 0, so a first-ever score is stored but not reported as
        // high.
        if (scores.size() != 0) {
            boolean inserted = false;
            for (int i = 0; i < scores.size(); i++) {
                if (score > scores.get(i) && i < 10) {
                    inserted = true;
                    scores.add(i, score);
                    if (i == 0) {
                        high = true;
                    }
                    break;
                }
            }
            // A score below all stored ones is appended only while fewer than ten are kept.
            if (!inserted && scores.size() < 10) {
                scores.add(score);
            }
        } else {
            scores.add(score);
        }

        Hawk.put("score", scores);
        showHighScore(high);
    }

    private void showHighScore(boolean high) {
        if (view != null) {
            view.onShowHighScore(high, score);
        }
    }
}

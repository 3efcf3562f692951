/*
 * Callbacks SplashPresenter.loadResource uses to report whether the word data loaded.
 */
package com.tortarix.spellingtestgame.splash;

public interface SplashView {
	void loadResourceSuccess();
	void loadResourceFail();

}

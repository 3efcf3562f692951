/*
 * Launch screen that starts Hawk storage and has a SplashPresenter load the word data. It then
 * opens the play screen, or shows a toast if loading fails, and finishes itself either way.
 */
package com.tortarix.spellingtestgame.splash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.tortarix.spellingtestgame.play.PlayActivity;

public class SplashActivity extends AppCompatActivity implements SplashView {
	SplashPresenter splashPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hawk must be built before the presenter or later screens use it.
		Hawk.init(this).build();
		splashPresenter = new SplashPresenter(this);
		splashPresenter.initView(this);
		splashPresenter.loadResource();
	}

	@Override
	public void loadResourceSuccess() {
		PlayActivity.startActivity(this);
		finish();
	}

	@Override
	public void loadResourceFail() {
		Toast.makeText(this, "The words could not be loaded", Toast.LENGTH_LONG).show();
		finish();
	}
}

/*
 * Loads the word list from the assets file data.txt: each line is split on semicolons into a row,
 * and the rows are stored in Hawk under "data", where PlayPresenter reads them. The view hears
 * success after the store and failure on an IOException.
 */
package com.tortarix.spellingtestgame.splash;

import android.content.Context;

import com.tortarix.spellingtestgame.base.Presenter;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SplashPresenter extends Presenter<SplashView> {
	Context context;
	public SplashPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void initView(SplashView view) {
		this.view = view;
	}

	public void loadResource() {
		List<List<String>> data = new ArrayList<>();

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("data.txt")));
			String line;
			while ((line = br.readLine()) != null) {
			   // String.split drops trailing empty fields; PlayPresenter treats a row's first
			   // field as the correct spelling.
			   String[] words = line.split(";");
			   List<String> lst =  new ArrayList<>();
				for (int i = 0; i < words.length; i++) {
					lst.add(words[i]);
				}
				data.add(lst);
			}
			br.close();

			Hawk.put("data", data);
			if (view != null) {
				view.loadResourceSuccess();
			}
		} catch (IOException e) {
			if (view != null) {
				view.loadResourceFail();
			}
		}


	}

}

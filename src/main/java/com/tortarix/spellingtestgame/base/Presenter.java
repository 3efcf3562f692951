/*
 * Base for presenters holding a view of type V, given through initView.
 */
package com.tortarix.spellingtestgame.base;

public abstract class Presenter<V> {
	protected V view;

	public abstract void initView(V view);
}

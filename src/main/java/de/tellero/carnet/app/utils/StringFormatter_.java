/*
 * Subclass that supplies the Context the parent expects to have injected: each constructor stores
 * it and copies it into the inherited field, getInstance_ returns a fresh instance on every call,
 * and rebind swaps the Context afterwards.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

public class StringFormatter_ extends StringFormatter {

	private Context context_;
	private Object rootFragment_;

	private StringFormatter_(Context context) {
		this.context_ = context;
		init_();
	}

	private StringFormatter_(Context context, Object rootFragment) {
		this.context_ = context;
		this.rootFragment_ = rootFragment;
		init_();
	}

	public static StringFormatter_ getInstance_(Context context) {
		return new StringFormatter_(context);
	}

	public static StringFormatter_ getInstance_(Context context, Object rootFragment) {
		return new StringFormatter_(context, rootFragment);
	}

	private void init_() {
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}

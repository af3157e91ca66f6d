/*
 * Factory subclass built through getInstance_; it keeps the context and root fragment but leaves
 * list null, so a list must be assigned before the adapter is used.
 */
package de.tellero.carnet.app.log.adapter;

import android.content.Context;

public final class DebugLogEntityAdapter_ extends DebugLogEntityAdapter {

	private Context context_;

	private Object rootFragment_;

	private DebugLogEntityAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static DebugLogEntityAdapter_ getInstance_(Context context, Object rootFragment) {
		return new DebugLogEntityAdapter_(context, rootFragment);
	}
}

/*
 * Factory subclass that creates the adapter through getInstance_ and starts it with an empty list,
 * so getCount is zero until a list is set.
 */
package de.tellero.carnet.app.log.adapter;

import android.content.Context;

import de.tellero.carnet.app.log.model.LogObject;

import java.util.ArrayList;

public final class DebugLogAdapter_ extends DebugLogAdapter {

	private Context context_;

	private Object rootFragment_;

	private DebugLogAdapter_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		list = new ArrayList<LogObject>();
	}

	public static DebugLogAdapter_ getInstance_(Context context, Object rootFragment) {
		return new DebugLogAdapter_(context, rootFragment);
	}
}

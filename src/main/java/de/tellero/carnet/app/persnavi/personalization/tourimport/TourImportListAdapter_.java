/*
 * Creates adapters through getInstance_, storing the given context in the inherited context field
 * that getView needs, along with the root fragment.
 */
package de.tellero.carnet.app.persnavi.personalization.tourimport;

import android.content.Context;

public final class TourImportListAdapter_ extends TourImportListAdapter {

	private Context context_;
	private Object rootFragment_;

	private TourImportListAdapter_(Context context, Object rootFragment) {
		super();
		context_ = context;
		rootFragment_ = rootFragment;
		this.context = context;
	}

	public static TourImportListAdapter_ getInstance_(Context context, Object rootFragment) {
		return new TourImportListAdapter_(context, rootFragment);
	}

}

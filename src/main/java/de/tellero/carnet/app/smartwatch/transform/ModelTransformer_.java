/*
 * Builds a ModelTransformer whose collaborators come from the given Android Context, then runs the
 * parent's init.
 */
package de.tellero.carnet.app.smartwatch.transform;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.GeoHelper_;

public final class ModelTransformer_ extends ModelTransformer {
	private Context context_;
	private Object rootFragment_;

	private ModelTransformer_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Each call builds a new instance; nothing is cached.
	 */
	public static ModelTransformer_ getInstance_(Context context) {
		return new ModelTransformer_(context);
	}

	/**
	 * Every dependency is assigned before init() runs, so init() can use them. rootFragment_ is
	 * never assigned here and stays null when passed on.
	 */
	private void init_() {
		dataSyncManager = DataSyncManager_.getInstance_(context_);
		unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
		geoHelper = new GeoHelper_(context_, rootFragment_);
		accountManager = AccountManagerFactory.getAccountManager(context_);
		auxHeatingManager = AuxHeatingManagerFactory.getInstance(context_);
		context = context_;
		init();
	}
}

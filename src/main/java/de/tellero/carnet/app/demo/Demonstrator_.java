/*
 * Keeps one shared Demonstrator_ per process. It is built on the first request from the
 * application context, and init_ then gives it its EvreZaManager4 instance.
 */
package de.tellero.carnet.app.demo;

import android.content.Context;

import de.tellero.carnet.app.evreza.manager.EvreZaManager4;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class Demonstrator_ extends Demonstrator {
	private Context context_;
	private Object rootFragment_;
	private static Demonstrator_ instance_;

	private Demonstrator_(Context context) {
		super(context);
		this.context_ = context;
	}

	private Demonstrator_(Context context, Object rootFragment) {
		super(context);
		this.context_ = context;
		this.rootFragment_ = rootFragment;
	 }

	public static Demonstrator_ getInstance_(Context context) {
		// Created lazily. Construction and init_ run with no notifier set, and the caller's
		// notifier is restored unchanged afterwards.
		if(instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Always uses the application context, whatever context is passed in, so the
			// long-lived instance holds no reference to a shorter-lived context.
			instance_ = new Demonstrator_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance_;
	 }

	private void init_() {
		// Set after the super constructor has run, so that constructor cannot use
		// evreZaManager.
		this.evreZaManager = EvreZaManager4.getInstance(this.context_);
	}
}

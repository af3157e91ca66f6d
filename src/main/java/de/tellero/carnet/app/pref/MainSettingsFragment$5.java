package de.tellero.carnet.app.pref;

/**
 * Runnable that performs the personalization factory reset.
 */
final class MainSettingsFragment$5 implements Runnable {
	final MainSettingsFragment fragment;

	MainSettingsFragment$5(final MainSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.personalizationManager.factoryResetPersonalizationData();
	}
}

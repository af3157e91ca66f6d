/*
 * Opens the device's location source settings with the context of the given fragment, wrapped as a
 * Runnable so it can be passed to code that takes one.
 */
package de.tellero.carnet.app.psp;

import de.tellero.carnet.app.utils.AndroidUtils;

final class OpenLocationSettingsRunnable implements Runnable {
	final EditPreferredServicePartnerFragment fragment;

	/* package */OpenLocationSettingsRunnable(final EditPreferredServicePartnerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AndroidUtils.openLocationSourceSettings(fragment.getContext());
	}
}

/*
 * Runnable passed to the invalid-key dialog; running it returns the fragment to the main screen,
 * which also resets it.
 */
package de.tellero.carnet.app.evreza;

final class KeyInvalidOkayRunnable implements Runnable
{
	final EvreZaDeviceCheckFragment fragment;
	@Override
	public final void run()
	{
		fragment.showDKYMainFragment();
	}
	KeyInvalidOkayRunnable(final EvreZaDeviceCheckFragment pragment)
	{
		this.fragment = pragment;
	}
}

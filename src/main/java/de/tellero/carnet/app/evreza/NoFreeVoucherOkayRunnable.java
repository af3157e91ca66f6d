/*
 * Runnable passed to the no-free-voucher dialog; running it returns the fragment to the main
 * screen, which also resets the fragment.
 */
package de.tellero.carnet.app.evreza;

final class NoFreeVoucherOkayRunnable implements Runnable
{
	final EvreZaDeviceCheckFragment fragment;
	@Override
	public final void run()
	{
		fragment.showDKYMainFragment();
	}
	NoFreeVoucherOkayRunnable(final EvreZaDeviceCheckFragment pragment)
	{
		this.fragment = pragment;
	}
}

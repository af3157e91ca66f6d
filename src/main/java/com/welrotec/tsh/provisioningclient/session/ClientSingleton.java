package com.welrotec.tsh.provisioningclient.session;

/**
 * Singleton implementation held by a lazily initialized holder class.
 */

public final class ClientSingleton {

	private ClientSingleton() {
		super();
	}

	/**
	 * The instance is created once, on first access to this holder class.
	 */
	private static final class SingletonHolder {
		private static final ClientSingleton INSTANCE = new ClientSingleton();
	}

	public static ClientSingleton getInstance() {
		return SingletonHolder.INSTANCE;
	}
}

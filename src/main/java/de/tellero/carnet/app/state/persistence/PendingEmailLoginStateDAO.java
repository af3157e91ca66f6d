package de.tellero.carnet.app.state.persistence;

/**
 * Owner reference handed to the pending login transactions and callbacks. It holds no state.
 */
public final class PendingEmailLoginStateDAO {
}

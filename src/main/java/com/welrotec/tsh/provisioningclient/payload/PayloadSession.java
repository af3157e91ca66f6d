/*
 * Stateless, empty final class; TAPayloadProvider creates one per provider instance.
 */
package com.welrotec.tsh.provisioningclient.payload;

public final class PayloadSession {}

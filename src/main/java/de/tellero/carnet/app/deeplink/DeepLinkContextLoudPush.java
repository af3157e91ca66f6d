/*
 * Wraps a loud push message for the deep link manager, which reads the public field; the type is
 * always LOUD_PUSH.
 */
package de.tellero.carnet.app.deeplink;

import de.tellero.carnet.app.push.LoudPushMessage;

public final class DeepLinkContextLoudPush implements DeepLinkContext {
	public LoudPushMessage loudPushMessage;

	public DeepLinkContextLoudPush(LoudPushMessage loudPushMessage){
		this.loudPushMessage = loudPushMessage;
	}

	@Override
	public final DeepLinkType getDeepLinkType() {
		return DeepLinkType.LOUD_PUSH;
	}
}

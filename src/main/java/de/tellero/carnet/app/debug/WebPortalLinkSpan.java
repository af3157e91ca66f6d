/*
 * Clickable span that opens the URL given at construction through AndroidUtils.openExternalLink.
 * It takes the fragment's context at click time, so the fragment must be attached when the link is
 * tapped.
 */
package de.tellero.carnet.app.debug;

import android.view.View;

import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.utils.AndroidUtils;

final class WebPortalLinkSpan extends BaseClickableSpan {
    final GenericUIElementsFragment fragment;
    final String webPortalUrl;

    WebPortalLinkSpan(final GenericUIElementsFragment fragment, final String webPortalUrl) {
        this.fragment = fragment;
        this.webPortalUrl = webPortalUrl;
    }

    @Override
    public final void onClick(View clickedView) {
        AndroidUtils.openExternalLink(fragment.getContext(), webPortalUrl);
    }
}

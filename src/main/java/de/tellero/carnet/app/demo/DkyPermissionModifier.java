/*
 * Fills placeholders in canned mobile-key responses that end with view_keysystem. CHANGE becomes
 * the seId, and the two fixed first names become the localized DKY_Label_MkFor label built around
 * each name.
 */
package de.tellero.carnet.app.demo;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

public final class DkyPermissionModifier implements CannedResponseContentModifier {
	    String seId;
	    StringFormatter stringFormatter;

	    @Override
	    public final boolean isApplicableFor(String requestId) {
	        return requestId.startsWith("bs_mobilekey_v1") && requestId.endsWith("view_keysystem");
	    }

	    @Override
	    public final String modify(String content) {
	        String result = content;
	        // Without both seId and stringFormatter, nothing is replaced. Only an error is logged,
	        // and the input is returned as it came.
	        if (this.seId != null && this.stringFormatter != null) {
	            result = result.replace("CHANGE", this.seId);
	            result = result.replace("Jill", this.stringFormatter.getString(R.string.DKY_Label_MkFor, "Jill"));
	            result = result.replace("Brad", this.stringFormatter.getString(R.string.DKY_Label_MkFor, "Brad"));
	        } else {
	            L.e("DKY DEMO without phone permission? SeID is null");
	            return result;
	        }
	        return result;
	    }
}

/*
 * Fills placeholders in canned mobile-key activity responses. Every CHANGE becomes the seId, and
 * each of the two fixed first names becomes the localized DKY_Label_MkFor label formatted with
 * that name.
 */
package de.tellero.carnet.app.demo;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

public final class DkyActivityModifier implements CannedResponseContentModifier {
	    String seId;
	    StringFormatter stringFormatter;

	    @Override
	    public final boolean isApplicableFor(String requestId) {
	        return requestId.startsWith("bs_mobilekey_v1") && requestId.endsWith("activities_count_100");
	    }

	    @Override
	    public final String modify(String content) {
	        String result = content;
	        // Both fields must be assigned before this call. If either is null, an error is logged
	        // and the content comes back unchanged. Replacements run one after another on the
	        // growing result.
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

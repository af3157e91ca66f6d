package com.calnelio.tsm.agentlibrary.proxy;

import android.net.Uri;
import android.text.TextUtils;

public class DomainFilter {
    /**
     * Utility method for the whitelist domain check
     *
     * @param configuration       configuration containing the white list
     * @param providedTSMURL      URL value provided by the user
     * @param fallbackToDefaultTSMURL if set and the provided URL is empty, the default URL value is checked instead
     * @return true if the url is in the whitelist or the whitelist is empty, else false
     */

    public static boolean isAllowedDomain(Configuration configuration, String providedTSMURL, boolean fallbackToDefaultTSMURL) {
        if(null == configuration) {
            return false;
        }

        String[] whiteList = configuration.getWhiteList();
        if (whiteList == null || whiteList.length == 0) {
            return true;
        }
        
        Uri uri = null;
        if(TextUtils.isEmpty(providedTSMURL) && fallbackToDefaultTSMURL) {
            if (!TextUtils.isEmpty(configuration.getDefaultURL())) {
                uri = Uri.parse(configuration.getDefaultURL());
            }
        } else if(!TextUtils.isEmpty(providedTSMURL)) {
            uri = Uri.parse(providedTSMURL);
        }

        if (uri != null) {
            String host = uri.getHost();
            String scheme = uri.getScheme();

            boolean isDomainAllowed=false;

            if (host != null && scheme != null) {
                for (int i = 0; i < whiteList.length; i++) {
                    if(TextUtils.isEmpty(whiteList[i])) {
                        continue;
                    }
                    Uri urlWL = Uri.parse(whiteList[i]);
                    if (scheme.equalsIgnoreCase(urlWL.getScheme())) {
                        String hostWhiteListing = urlWL.getHost();
                        if (hostWhiteListing == null) {
                            continue;
                        }
                        if (host.equalsIgnoreCase(hostWhiteListing)) {
                            isDomainAllowed = true;
                            break;
                        }
                        int l1 = host.length();
                        int l2 = hostWhiteListing.length();
                        /* Check if the host to check is actually a subdomain; consider: "$(host: google.com) includes $(hostWhiteListing: gle.com)" condition also covered by this */
                        if (host.length() > hostWhiteListing.length() && host.charAt(l1 - l2 - 1) == '.'
                                && host.substring(l1 - l2).equalsIgnoreCase(hostWhiteListing)) {
                            isDomainAllowed = true;
                        }
                    }
                }
            }
            return isDomainAllowed;
        }

        return false;
    }

    public static void displayWhitelist(Configuration configuration) {

    }
}

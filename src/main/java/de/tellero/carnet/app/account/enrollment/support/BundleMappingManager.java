/*
 * Builds, for each enrollment article, a list of translated service features and an optional
 * more-information link, and stores both in public maps keyed by bundle id.
 * preloadBundleProperties must run first with the context set, because matching relies on the
 * loaded key=value properties. computeArticleFeatures then walks the enrolling vehicle's service
 * infos and links each service to the bundle through the properties' key references. It then looks
 * up the service's name and description string resources and records a feature when both exist.
 * Entries build up across calls until clearFeatureMaps empties both maps.
 */
package de.tellero.carnet.app.account.enrollment.support;

import android.content.Context;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView;
import de.tellero.carnet.app.account.enrollment.ui.EnrollmentArticleFeature;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringLocalizer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleMappingManager {
    /*
    - for bundle (id) get the available features from the Bundle feature list in metadata
     */

    VehicleEnrollmentManager vehicleEnrollmentManager;

    /**
     * These collaborators and the context are package-private and are set by the singleton
     * subclass before the properties are preloaded.
     */
    MoreInformationLinkManager moreInformationLinkManager;

    StringLocalizer stringLocalizer;

    Context context;

    /////////////////////////////////
    // Properties map
    /////////////////////////////////

    private Map<String, String> bundleProperties = new HashMap<>();

    /////////////////////////////////
    // Article features translations
    /////////////////////////////////

    public Map<String, List<EnrollmentArticleFeature>> articleFeatureMap = new HashMap<>();
    /**
     * Holds an entry only for bundles whose link lookup returned a non-null value.
     */
    public Map<String, String> articleMoreInformationLinkMap = new HashMap<>();

    /**
     * The asset path is fixed, and the whole map is replaced, so a failed read leaves the parsed
     * entries or an empty map.
     */
    public final void preloadBundleProperties() {
        this.bundleProperties = getAllMappingsFromFile("bundles/Language_de.properties");
    }

    /**
     * Builds the lookup key around the number; for example part number X1 becomes
     * vw-car-net-X1-propertyKeyReference. Returns null when the properties have no such key.
     */
    private String getKeyReference(String salesPartNumber) {
        String salesPartProperty = "vw-car-net-" + salesPartNumber + "-propertyKeyReference";

        if (bundleProperties.containsKey(salesPartProperty))
            return bundleProperties.get(salesPartProperty);
        else
            return null;
    }

    /**
     * Returns false and leaves both maps unchanged when the enrolling vehicle has no service info.
     * Otherwise it overwrites the feature list for this bundle id and returns true.
     */
    public final boolean computeArticleFeatures(EnrollmentArticle enrollmentArticle) {

        if (vehicleEnrollmentManager.isEnrollingVehicleServiceInfoNotAvailable()) {
            return false;
        }

        VehicleMetadata metadata = vehicleEnrollmentManager.getEnrollingVehicleMetaData();
        List<EnrollmentArticleFeature> articleFeaturesList = new ArrayList<>();

        List<ServiceInfo> serviceInfos = metadata.getOperationList().getServiceInfos();

        // Shared across all service infos of one call, so each service id contributes at most one
        // feature per bundle.
        List<String> alreadyAddedServices = new ArrayList<>();

        for (ServiceInfo serviceInfo : serviceInfos) {
            // find name and description matching given service info
            enrichFeatureList(articleFeaturesList, serviceInfo, alreadyAddedServices, enrollmentArticle);
        }
        // The link is looked up even when the feature list stays empty.
        computeMoreInformationLink(enrollmentArticle);
        this.articleFeatureMap.put(enrollmentArticle.getBundleId(), articleFeaturesList);
        return true;
    }

    public final void clearFeatureMaps() {
        this.articleFeatureMap.clear();
        this.articleMoreInformationLinkMap.clear();
    }

    private void enrichFeatureList(List<EnrollmentArticleFeature> articleFeaturesList, ServiceInfo serviceInfo, List<String> alreadyAddedServices, EnrollmentArticle enrollmentArticle) {
        // check if service info is part of bundle
        List<String> salesPartNumbers = serviceInfo.getSalesPartNumbers();
        // A service may carry several sales part numbers; any one of them that matches the bundle
        // is enough.
        for (String salesPartNumber : salesPartNumbers) {
            String propertyKeyReferenceForSalesPartNumber = getKeyReference(salesPartNumber);
            String serviceName = serviceInfo.getServiceId();
            String bundleId = enrollmentArticle.getBundleId();

            // Skips part numbers with no key reference in the properties, articles without a
            // bundle id, and services already added.
            if (propertyKeyReferenceForSalesPartNumber == null || bundleId == null || alreadyAddedServices.contains(serviceName)) {
                continue;
            }

            boolean isBundleIdDirectMatch = bundleId.equals(propertyKeyReferenceForSalesPartNumber);
            boolean isPropertyKeyReferenceBundleMatch = false;

            // Falls back to treating the bundle id as a sales part number. For example, if part P1
            // and bundle B both resolve to reference R, the service belongs to bundle B.
            if (!isBundleIdDirectMatch) {
                String bundlePropertyKeyReference = getKeyReference(bundleId);
                isPropertyKeyReferenceBundleMatch = propertyKeyReferenceForSalesPartNumber.equals(bundlePropertyKeyReference);
            }

            if (isBundleIdDirectMatch || isPropertyKeyReferenceBundleMatch) {
                // we have a service info matching given bundle
                String serviceResourceName = serviceName.replace("-", "_");
                String serviceResourceDescriptionName = serviceResourceName + "_desc";

                String serviceDescription = null;
                String serviceTranslation = null;

                // A result of 0 means no resource with that name exists, so no string is looked
                // up.
                int serviceNameId = AndroidUtils.getTextResourceDefault(context, serviceResourceName, 0);
                int serviceNameDescriptionId = AndroidUtils.getTextResourceDefault(context, serviceResourceDescriptionName, 0);

                if (serviceNameId > 0) {
                    serviceTranslation = stringLocalizer.getLocalizedString(serviceNameId);
                }
                if (serviceNameDescriptionId > 0) {
                    serviceDescription = stringLocalizer.getLocalizedString(serviceNameDescriptionId);
                }

                // A feature needs both a translated name and a description; if either resource is
                // missing, the service is left out and not marked as added.
                if (serviceTranslation != null && serviceDescription != null) {
                    articleFeaturesList.add(new EnrollmentArticleFeature(serviceTranslation, serviceDescription));
                    alreadyAddedServices.add(serviceName); //adding the name not the description as this is unique
                }

            }
        }
    }

    /**
     * The article type comes from the bundle id. When the lookup returns null, nothing is written,
     * so an earlier link for the same bundle stays until the maps are cleared.
     */
    private void computeMoreInformationLink(EnrollmentArticle enrollmentArticle) {
        // get the articleType for this article

        ArticleItemView.Article articleType = ArticleItemView.Article.forKey(enrollmentArticle.getBundleId());
        String moreInformationLinkForType = this.moreInformationLinkManager.getLinkForType(articleType);

        if (moreInformationLinkForType != null) {
            this.articleMoreInformationLinkMap.put(enrollmentArticle.getBundleId(), moreInformationLinkForType);
        }
    }


    /**
     * Parses a key=value asset: it skips empty lines and lines starting with #, and splits at the
     * first = so the value keeps any later = signs. Neither side is trimmed, so spaces around =
     * become part of the key or value.
     */
    private Map<String, String> getAllMappingsFromFile(String fileName) {

        Map<String, String> resultMap = new HashMap<>();
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

            String line = br.readLine();

            while (line != null) {
                if ((!line.isEmpty()) && (!line.startsWith("#"))) {
                    int separatorIndex = line.indexOf("=");
                    // A line without = gives a separator index of -1, and substring then throws;
                    // the catch below ends reading, keeping the entries parsed so far.
                    resultMap.put(line.substring(0, separatorIndex), line.substring(separatorIndex + 1)); //format: key=value
                }
                line = br.readLine();
            }
        } catch (Exception exception) {
            // Any failure, including a missing asset, is only logged, and the caller gets whatever
            // was parsed before it.
            L.e(exception, "Could not read properties file " + fileName);
        }

        return resultMap;
    }


}

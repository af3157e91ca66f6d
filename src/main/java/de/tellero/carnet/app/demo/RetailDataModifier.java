/*
 * Rewrites canned retail data responses so bundled data packages look freshly active. The XML is
 * read into BundledConnectivityDataPackages, the EURO group gets new dates for two package kinds,
 * and the result is written back. It uses its own Simple XML serializer, which converts
 * BundledConnectivityDateTime values through their transform and starts output with an XML
 * declaration.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDateTime;
import de.tellero.carnet.app.pref.dataplan.model.PackageGroup;
import de.tellero.carnet.app.pref.dataplan.model.PackageStatusDetails;
import de.tellero.carnet.app.utils.L;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;

public final class RetailDataModifier implements CannedResponseContentModifier {
    private final Serializer serializer;

    public RetailDataModifier() {
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(BundledConnectivityDateTime.class,
                new BundledConnectivityDateTime.BundledConnectivityDateTimeTransform());

        Format format = new Format("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
        this.serializer = new Persister(new AnnotationStrategy(), matcher, format);

    }

    @Override
    public final boolean isApplicableFor(String requestId) {
        return requestId.startsWith("hmi_vehicle_v1") && requestId.endsWith("queryRetailData");
    }

    @Override
    public final String modify(String content) throws Exception {
        BundledConnectivityDataPackages packages = null;

        // Content that fails validation is logged and returned unchanged.
        if (!this.serializer.validate(BundledConnectivityDataPackages.class, content)) {
            L.w("Unable to deserialize content.");
        } else {
            packages = this.serializer.read(BundledConnectivityDataPackages.class, content);
        }

        if (packages != null) {
            // Output is built on a clone with a fresh group list. Groups other than EURO are added
            // as the same objects.
            BundledConnectivityDataPackages result = packages.clone();

            List<PackageGroup> newGroups = new ArrayList<>();
            for (PackageGroup group : packages.getPackageGroups()) {
                if (group.getPackageGroupCode().equals("EURO")) {
                    newGroups.add(modifyPackageGroup(group));
                } else {
                    newGroups.add(group);
                }
            }

            result.setPackageGroups(newGroups);

            StringWriter writer = new StringWriter();
            this.serializer.write(result, writer);

            content = writer.toString();
        }
        return content;
    }

    /**
     * Returns a clone of the group whose detail list holds modified clones for the two matching
     * codes and the original details for all others.
     */
    private static PackageGroup modifyPackageGroup(PackageGroup packageGroup) {
        PackageGroup result = packageGroup.clone();

        List<PackageStatusDetails> resultDetails = new ArrayList<>();

        for (PackageStatusDetails psd : packageGroup.getPackageStatusDetails()) {
            PackageStatusDetails modified = psd.clone();

            String code = modified.getPackageCode();

            if (code.startsWith("VWB2C_EU_30DAY500MB")) {
                // The 500MB package is activated now in UTC and stays valid until the last day of
                // the current month at the same time of day. For example, activation on the 10th
                // of a 30-day month gives validity until the 30th.
                DateTime activationDateTime = DateTime.now(DateTimeZone.UTC);
                modified.setActivatedDate(new BundledConnectivityDateTime(activationDateTime));
                modified.setValidityDate(new BundledConnectivityDateTime(activationDateTime.dayOfMonth().withMaximumValue()));
                resultDetails.add(modified);
            } else if (code.startsWith("VWB2C_EU_30DAY1GB")) {
                // The 1GB package keeps its activation date, and validity becomes the last day of
                // next month. The code moves to day one, adds a month and takes that month's
                // maximum day, so a 31-day month followed by a 30-day month gives the 30th.
                DateTime nextMonth = DateTime.now(DateTimeZone.UTC).dayOfMonth().withMinimumValue().plusMonths(1);
                modified.setValidityDate(new BundledConnectivityDateTime(nextMonth.dayOfMonth().withMaximumValue()));
                resultDetails.add(modified);
            } else {
                resultDetails.add(psd);
            }
        }

        result.setPackageStatusDetails(resultDetails);

        return result;
    }
}

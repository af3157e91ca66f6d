/*
 * Formats the remaining distance and days until the next oil service or inspection into display
 * text. Each quantity becomes a value and unit pair. Integer.MAX_VALUE marks missing data, and
 * zero or less means service is due now, which yields the due-now message with an empty unit.
 * formatDistanceAndDayPair merges the two pairs, and formatDistanceAndDay joins the result into
 * one string. The string fields and unitSpec must be filled before use, which
 * NextServiceFormatter_.init_ does.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import de.tellero.carnet.app.base.ui.UnitSpec;

public class NextServiceFormatter {
    /**
     * Chooses which due-now message is shown when a value is zero or less.
     */
    public enum ServiceType {
        OIL, INSPECTION
    }


    Context context;
    UnitSpec unitSpec;

    String noData;

    String serviceNowInspection;

    String serviceNowOil;

    String days;

    String day;


    /**
     * Example: 0 km and 30 days yields the due-now message with an empty unit, returned alone. 1
     * day with a positive distance yields the distance value and unit joined by a space, paired
     * with "1 " plus the singular day unit.
     */
    public final Pair<String, String> formatDistanceAndDayPair(int nextServiceInKm, int nextServiceInDays, ServiceType serviceType) {
        Pair<String, String> distanceUnitPair = distanceUnitPair(nextServiceInKm, serviceType);
        Pair<String, String> dayUnitPair = dayUnitPair(nextServiceInDays, serviceType);
        // An empty unit marks a due-now result, so that message is returned alone and the other
        // quantity is dropped. Distance is checked first and wins when both are due.
        if (TextUtils.isEmpty(distanceUnitPair.second)) {
            return distanceUnitPair;
        } else if (TextUtils.isEmpty(dayUnitPair.second)) {
            return dayUnitPair;
        } else {
            return new Pair<>(distanceUnitPair.first + " " + distanceUnitPair.second, dayUnitPair.first + " " + dayUnitPair.second);
        }
    }

    public final String formatDistanceAndDay(int nextServiceInKm, int nextServiceInDays, ServiceType serviceType) {
        Pair<String, String> distanceUnitPair = formatDistanceAndDayPair(nextServiceInKm, nextServiceInDays, serviceType);
        // An empty second part means a single due-now message; otherwise both parts are joined
        // with a slash separator.
        if (TextUtils.isEmpty(distanceUnitPair.second)) {
            return distanceUnitPair.first;
        } else {
            return distanceUnitPair.first + " / " + distanceUnitPair.second;
        }
    }

    private Pair<String, String> distanceUnitPair(int nextServiceInKm, ServiceType serviceType) {
        // The no-data check comes before the due-now check. MAX_VALUE is positive, so it would
        // otherwise fall through to the formatted-distance branch.
        if (nextServiceInKm == Integer.MAX_VALUE) {
            return new Pair<>(noData, unitSpec.distanceMetricsUnitString());
        } else if (nextServiceInKm <= 0) {
            return new Pair<>(serviceType == ServiceType.INSPECTION ? serviceNowInspection : serviceNowOil, "");
        } else {
            // The raw Pair from unitSpec is cast to strings, which throws ClassCastException if
            // either part is another type.
            Pair p = unitSpec.distanceWithUnitFor(nextServiceInKm, 100);
            return new Pair<>((String) p.first, (String) p.second);
        }
    }

    private Pair<String, String> dayUnitPair(int nextServiceInDays, ServiceType serviceType) {
        if (nextServiceInDays == Integer.MAX_VALUE) {
            return new Pair<>(noData, days);
        } else if (nextServiceInDays <= 0) {
            return new Pair<>(serviceType == ServiceType.INSPECTION ? serviceNowInspection : serviceNowOil, "");
        } else if (nextServiceInDays == 1) {
            return new Pair<>("1", day);
        } else {
            return new Pair<>(String.valueOf(nextServiceInDays), days);
        }
    }

}

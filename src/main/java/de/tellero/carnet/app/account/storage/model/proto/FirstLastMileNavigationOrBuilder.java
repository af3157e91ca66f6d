/*
 * Read-only view holding at most one LocationsAndTours entry, where hasEntryObject reports whether
 * one is set.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

public interface FirstLastMileNavigationOrBuilder extends MessageOrBuilder {

    boolean hasEntryObject();

    LocationsAndTours getEntryObject();

    LocationsAndToursOrBuilder getEntryObjectOrBuilder();
}

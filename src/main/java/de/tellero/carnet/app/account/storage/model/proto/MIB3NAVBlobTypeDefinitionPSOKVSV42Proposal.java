package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class MIB3NAVBlobTypeDefinitionPSOKVSV42Proposal {
   private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n9MIB3_NAV_Blob_type_definition_PSO_KVS_v4.2-proposal.proto\"I\n\u0015LocationElementObject\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007phoneme\u0018\u0002 \u0001(\t\u0012\u0011\n\telementID\u0018\u0003 \u0003(\t\"(\n\u0011GeoPositionString\u0012\u0013\n\u000bgeoPosition\u0018\u0001 \u0001(\t\"\u00a0\r\n\u000eLocationObject\u0012*\n\u0006source\u0018\u0001 \u0001(\u000e2\u001a.LocationObject.SourceEnum\u0012'\n\u0007poiName\u0018\u0002 \u0001(\u000b2\u0016.LocationElementObject\u0012$\n\bposition\u0018\u0003 \u0001(\u000b2\u0012.GeoPositionString\u0012\u0013\n\u000bcountryCode\u0018\u0004 \u0001(\t\u00121\n\u0011stateAbbreviation\u0018\u0005 \u0001(\u000b2\u0016.LocationElementObject\u0012$\n\u0004city\u0018\u0006 \u0001(\u000b2\u0016.LocationElementObject\u0012&\n\u0006suburb\u0018\u0007 \u0001(\u000b2\u0016.LocationElementObject\u0012'\n\u0007zipcode\u0018\b \u0001(\u000b2\u0016.LocationElementObject\u0012&\n\u0006street\u0018\t \u0001(\u000b2\u0016.LocationElementObject\u0012+\n\u000bhouseNumber\u0018\n \u0001(\u000b2\u0016.LocationElementObject\u0012,\n\fintersection\u0018\u000b \u0001(\u000b2\u0016.LocationElementObject\u0012*\n\nprefecture\u0018\f \u0001(\u000b2\u0016.LocationElementObject\u0012-\n\rprovinceMetro\u0018\r \u0001(\u000b2\u0016.LocationElementObject\u0012$\n\u0004ward\u0018\u000e \u0001(\u000b2\u0016.LocationElementObject\u0012%\n\u0005place\u0018\u000f \u0001(\u000b2\u0016.LocationElementObject\u0012%\n\u0005chome\u0018\u0010 \u0001(\u000b2\u0016.LocationElementObject\u0012$\n\u0004town\u0018\u0011 \u0001(\u000b2\u0016.LocationElementObject\u0012'\n\u0007village\u0018\u0012 \u0001(\u000b2\u0016.LocationElementObject\u0012\u000f\n\u0007mapcode\u0018\u0013 \u0001(\t\u0012\r\n\u0005phone\u0018\u0014 \u0001(\t\u0012'\n\u0007country\u0018\u0015 \u0001(\u000b2\u0016.LocationElementObject\u0012%\n\u0005state\u0018\u0016 \u0001(\u000b2\u0016.LocationElementObject\u0012/\n\u0013entryPointPositions\u0018\u0017 \u0003(\u000b2\u0012.GeoPositionString\u0012\u0013\n\u000bfullAddress\u0018\u0018 \u0001(\t\u0012\r\n\u0005poiId\u0018\u0019 \u0001(\t\u0012\u0013\n\u000bcategoryIDs\u0018\u001a \u0003(\t\u0012\u0010\n\bbrandIDs\u0018\u001b \u0003(\t\u0012\u0014\n\flanguageCode\u0018\u001c \u0001(\t\u0012\u0010\n\bdomainID\u0018\u001d \u0001(\t\u0012\u0010\n\bprovider\u0018\u001e \u0001(\t\u0012!\n\u0019isVolatileChargingStation\u0018\u001f \u0001(\b\u0012*\n\u0004type\u0018  \u0001(\u000e2\u001c.LocationObject.LocationType\u00128\n\u000fdestinationType\u0018! \u0001(\u000e2\u001f.LocationObject.DestinationType\u0012$\n\u0005locus\u0018\" \u0001(\u000b2\u0015.LocationObject.Locus\u0012\u000f\n\u0007website\u0018# \u0001(\t\u0012\u001b\n\u0013countryAbbreviation\u0018$ \u0001(\t\u001a\u0097\u0001\n\u0005Locus\u0012(\n\u0004side\u0018\u0001 \u0001(\u000e2\u001a.LocationObject.Locus.Side\u0012\u0016\n\u000edistance_in_cm\u0018\u0002 \u0001(\u0005\u0012\u0011\n\telementID\u0018\u0003 \u0003(\t\"9\n\u0004Side\u0012\u0012\n\u000eNOT_APPLICABLE\u0010\u0000\u0012\b\n\u0004LEFT\u0010\u0001\u0012\t\n\u0005RIGHT\u0010\u0002\u0012\b\n\u0004BOTH\u0010\u0003\"(\n\nSourceEnum\u0012\f\n\bDATABASE\u0010\u0000\u0012\f\n\bEXTERNAL\u0010\u0001\"h\n\fLocationType\u0012\u000f\n\u000bNOT_DEFINED\u0010\u0000\u0012\u0007\n\u0003POI\u0010\u0001\u0012\u000b\n\u0007ADDRESS\u0010\u0002\u0012\u0010\n\fINTERSECTION\u0010\u0003\u0012\u000e\n\nCITYCENTER\u0010\u0004\u0012\u000f\n\u000bGEOPOSITION\u0010\u0005\"\u0081\u0001\n\u000fDestinationType\u0012\r\n\tUNDEFINED\u0010\u0000\u0012\u000b\n\u0007OFFROAD\u0010\u0001\u0012\u000f\n\u000bCITY_CENTER\u0010\u0002\u0012\n\n\u0006STREET\u0010\u0003\u0012\u0016\n\u0012POSITION_ON_STREET\u0010\u0004\u0012\f\n\bJUNCTION\u0010\u0005\u0012\u000f\n\u000bHOUSENUMBER\u0010\u0006\"?\n\u001aIntermediateLocationObject\u0012!\n\blocation\u0018\u0001 \u0001(\u000b2\u000f.LocationObject\"\u00c5\u0001\n\u000fTourEntryObject\u0012\u0012\n\ncustomName\u0018\u0001 \u0001(\t\u0012\u0011\n\tcreatedOn\u0018\u0002 \u0001(\u0003\u0012,\n\u0013destinationLocation\u0018\u0003 \u0001(\u000b2\u000f.LocationObject\u0012\u0012\n\nmodifiedOn\u0018\u0004 \u0001(\u0003\u0012\u000e\n\u0006usedOn\u0018\u0005 \u0001(\u0003\u00129\n\u0014intermediateLocation\u0018\u0006 \u0003(\u000b2\u001b.IntermediateLocationObject\"\u009e\u0001\n\u0013LocationEntryObject\u0012\u0012\n\ncustomName\u0018\u0001 \u0001(\t\u0012\u0011\n\tcreatedOn\u0018\u0002 \u0001(\u0003\u0012'\n\u000elocationObject\u0018\u0003 \u0001(\u000b2\u000f.LocationObject\u0012\u0012\n\nmodifiedOn\u0018\u0004 \u0001(\u0003\u0012\u000e\n\u0006usedOn\u0018\u0005 \u0001(\u0003\u0012\u0013\n\u000bcategoryIDs\u0018\u0006 \u0003(\t\"\u0085\u0001\n\u0011LocationsAndTours\u00123\n\u0013locationEntryObject\u0018\u0001 \u0001(\u000b2\u0014.LocationEntryObjectH\u0000\u0012+\n\u000ftourEntryObject\u0018\u0002 \u0001(\u000b2\u0010.TourEntryObjectH\u0000B\u000e\n\fentry_object\"(\n\u0010PNavDestinations\u0012\u0014\n\fpNavMetadata\u0018\u0001 \u0001(\f\"E\n\u0010LastDestinations\u00121\n\u0013locationEntryObject\u0018\u0001 \u0003(\u000b2\u0014.LocationEntryObject\"4\n\tFavorites\u0012'\n\u000bentryObject\u0018\u0001 \u0003(\u000b2\u0012.LocationsAndTours\"@\n\u000bHomeAddress\u00121\n\u0013locationEntryObject\u0018\u0001 \u0001(\u000b2\u0014.LocationEntryObject\"@\n\u000bWorkAddress\u00121\n\u0013locationEntryObject\u0018\u0001 \u0001(\u000b2\u0014.LocationEntryObject\"9\n\u000eVolatileImport\u0012'\n\u000bentryObject\u0018\u0001 \u0001(\u000b2\u0012.LocationsAndTours\"B\n\u0017FirstLastMileNavigation\u0012'\n\u000bentryObject\u0018\u0001 \u0001(\u000b2\u0012.LocationsAndToursB2\n.de.vwag.carnet.app.account.storage.model.protoP\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[0]);
   static final Descriptors.Descriptor internal_static_LocationElementObject_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_LocationElementObject_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_GeoPositionString_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_GeoPositionString_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LocationObject_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_LocationObject_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LocationObject_Locus_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_LocationObject_Locus_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_IntermediateLocationObject_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_IntermediateLocationObject_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_TourEntryObject_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_TourEntryObject_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LocationEntryObject_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_LocationEntryObject_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LocationsAndTours_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_LocationsAndTours_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_PNavDestinations_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_PNavDestinations_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_LastDestinations_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_LastDestinations_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_Favorites_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_Favorites_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_HomeAddress_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_HomeAddress_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_WorkAddress_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_WorkAddress_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_VolatileImport_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_VolatileImport_fieldAccessorTable;
   static final Descriptors.Descriptor internal_static_FirstLastMileNavigation_descriptor;
   static final GeneratedMessageV3.FieldAccessorTable internal_static_FirstLastMileNavigation_fieldAccessorTable;

   private MIB3NAVBlobTypeDefinitionPSOKVSV42Proposal() {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   static {
      internal_static_LocationElementObject_descriptor = getDescriptor().getMessageTypes().get(0);
      internal_static_LocationElementObject_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LocationElementObject_descriptor, new String[]{"Name", "Phoneme", "ElementID"});
      internal_static_GeoPositionString_descriptor = getDescriptor().getMessageTypes().get(1);
      internal_static_GeoPositionString_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_GeoPositionString_descriptor, new String[]{"GeoPosition"});
      internal_static_LocationObject_descriptor = getDescriptor().getMessageTypes().get(2);
      internal_static_LocationObject_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LocationObject_descriptor, new String[]{"Source", "PoiName", "Position", "CountryCode", "StateAbbreviation", "City", "Suburb", "Zipcode", "Street", "HouseNumber", "Intersection", "Prefecture", "ProvinceMetro", "Ward", "Place", "Chome", "Town", "Village", "Mapcode", "Phone", "Country", "State", "EntryPointPositions", "FullAddress", "PoiId", "CategoryIDs", "BrandIDs", "LanguageCode", "DomainID", "Provider", "IsVolatileChargingStation", "Type", "DestinationType", "Locus", "Website", "CountryAbbreviation"});
      internal_static_LocationObject_Locus_descriptor = internal_static_LocationObject_descriptor.getNestedTypes().get(0);
      internal_static_LocationObject_Locus_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LocationObject_Locus_descriptor, new String[]{"Side", "DistanceInCm", "ElementID"});
      internal_static_IntermediateLocationObject_descriptor = getDescriptor().getMessageTypes().get(3);
      internal_static_IntermediateLocationObject_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_IntermediateLocationObject_descriptor, new String[]{"Location"});
      internal_static_TourEntryObject_descriptor = getDescriptor().getMessageTypes().get(4);
      internal_static_TourEntryObject_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_TourEntryObject_descriptor, new String[]{"CustomName", "CreatedOn", "DestinationLocation", "ModifiedOn", "UsedOn", "IntermediateLocation"});
      internal_static_LocationEntryObject_descriptor = getDescriptor().getMessageTypes().get(5);
      internal_static_LocationEntryObject_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LocationEntryObject_descriptor, new String[]{"CustomName", "CreatedOn", "LocationObject", "ModifiedOn", "UsedOn", "CategoryIDs"});
      internal_static_LocationsAndTours_descriptor = getDescriptor().getMessageTypes().get(6);
      internal_static_LocationsAndTours_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LocationsAndTours_descriptor, new String[]{"LocationEntryObject", "TourEntryObject", "EntryObject"});
      internal_static_PNavDestinations_descriptor = getDescriptor().getMessageTypes().get(7);
      internal_static_PNavDestinations_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_PNavDestinations_descriptor, new String[]{"PNavMetadata"});
      internal_static_LastDestinations_descriptor = getDescriptor().getMessageTypes().get(8);
      internal_static_LastDestinations_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_LastDestinations_descriptor, new String[]{"LocationEntryObject"});
      internal_static_Favorites_descriptor = getDescriptor().getMessageTypes().get(9);
      internal_static_Favorites_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_Favorites_descriptor, new String[]{"EntryObject"});
      internal_static_HomeAddress_descriptor = getDescriptor().getMessageTypes().get(10);
      internal_static_HomeAddress_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_HomeAddress_descriptor, new String[]{"LocationEntryObject"});
      internal_static_WorkAddress_descriptor = getDescriptor().getMessageTypes().get(11);
      internal_static_WorkAddress_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_WorkAddress_descriptor, new String[]{"LocationEntryObject"});
      internal_static_VolatileImport_descriptor = getDescriptor().getMessageTypes().get(12);
      internal_static_VolatileImport_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_VolatileImport_descriptor, new String[]{"EntryObject"});
      internal_static_FirstLastMileNavigation_descriptor = getDescriptor().getMessageTypes().get(13);
      internal_static_FirstLastMileNavigation_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_FirstLastMileNavigation_descriptor, new String[]{"EntryObject"});
   }
}

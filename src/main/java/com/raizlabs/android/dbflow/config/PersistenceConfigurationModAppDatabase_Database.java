/*
 * Describes one DBFlow database to the library and binds fifteen model classes to it. The
 * constructor fills the holder and the inherited collections in three phases. First it maps each
 * model class to this definition in the holder. Then it fills migrationMap with one migration list
 * per database version. Finally, for each model, it adds the class to models, indexes it by table
 * name in modelTableNames and creates its adapter in modelAdapters. The two getters name the
 * database and the configuration class it belongs to.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.Migration;

import de.tellero.carnet.app.account.storage.pso.persistence.PersistablePersonalization;
import de.tellero.carnet.app.account.storage.pso.persistence.PersistablePersonalization_Adapter;
import de.tellero.carnet.app.account.storage.pso.persistence.PersistablePoi;
import de.tellero.carnet.app.account.storage.pso.persistence.PersistablePoi_Adapter;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePoiLocationModel;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePoiLocationModel_Adapter;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistableTour;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistableTourDestination;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistableTourDestination_Adapter;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistableTour_Adapter;
import de.tellero.carnet.app.commuter.model.PersistableAppointment;
import de.tellero.carnet.app.commuter.model.PersistableAppointment_Adapter;
import de.tellero.carnet.app.commuter.model.PersistableParticipant;
import de.tellero.carnet.app.commuter.model.PersistableParticipant_Adapter;
import de.tellero.carnet.app.evreza.persistence.PersistableSecureElement;
import de.tellero.carnet.app.evreza.persistence.PersistableSecureElement_Adapter;
import de.tellero.carnet.app.evreza.persistence.PersistableTee;
import de.tellero.carnet.app.evreza.persistence.PersistableTee_Adapter;
import de.tellero.carnet.app.state.model.PendingEmailLoginState;
import de.tellero.carnet.app.state.model.PendingEmailLoginState_Adapter;
import de.tellero.carnet.app.state.model.PersistentClientId;
import de.tellero.carnet.app.state.model.PersistentClientId_Adapter;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.PersistentUser_Adapter;
import de.tellero.carnet.app.state.model.PersistentVehicleImageData;
import de.tellero.carnet.app.state.model.PersistentVehicleImageData_Adapter;
import de.tellero.carnet.app.state.model.PersistentVehicleMetadata;
import de.tellero.carnet.app.state.model.PersistentVehicleMetadata_Adapter;
import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;
import de.tellero.carnet.app.state.persistence.migration.sop2520.v5001.DeleteLegacyPersonalization;
import de.tellero.carnet.app.state.persistence.migration.sop2520.v5002.DeletePersonalization;

import java.util.ArrayList;
import java.util.List;

    /**
     * This is generated code. Please do not modify
     * <p/>
     * Registers the tables, adapters and migrations of the ModAppDatabase with dbflow.
     */
    public final class PersistenceConfigurationModAppDatabase_Database extends DatabaseDefinition {

        /**
         * The holder passed in is the registry shared by all databases, and this constructor adds
         * this database's entries to it.
         */
        public PersistenceConfigurationModAppDatabase_Database(DatabaseHolder holder) {
            // putDatabaseForTable lets DBFlow find the owning database from a model class. A model
            // that gets an adapter below but is left out here cannot be resolved through the
            // holder.
            holder.putDatabaseForTable(PersistableSecureElement.class, this);
            holder.putDatabaseForTable(PersistentVehicleMetadata.class, this);
            holder.putDatabaseForTable(PersistablePoiLocationModel.class, this);
            holder.putDatabaseForTable(PersistableTourDestination.class, this);
            holder.putDatabaseForTable(PersistentVehicleImageData.class, this);
            holder.putDatabaseForTable(PersistablePoi.class, this);
            holder.putDatabaseForTable(PersistableAppointment.class, this);
            holder.putDatabaseForTable(PersistentClientId.class, this);
            holder.putDatabaseForTable(PersistentUser.class, this);
            holder.putDatabaseForTable(PersistablePersonalization.class, this);
            holder.putDatabaseForTable(PersistableTee.class, this);
            holder.putDatabaseForTable(PendingEmailLoginState.class, this);
            // The class is fully qualified because it shares its simple name with the
            // PersistablePersonalization imported from the non-legacy package.
            holder.putDatabaseForTable(de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization.class, this);
            holder.putDatabaseForTable(PersistableParticipant.class, this);
            holder.putDatabaseForTable(PersistableTour.class, this);

            // The single variable is pointed at a fresh list for each version. Each list is put
            // into migrationMap before it is filled, and because the map keeps the reference, the
            // migrations added afterwards still end up in it.
            List<com.raizlabs.android.dbflow.sql.migration.Migration> migrations;

            migrations = new ArrayList<>();
            // migrationMap is keyed by database version, and on upgrade DBFlow runs the lists for
            // each version above the old one up to the new one. For example, going from 5000 to
            // 5002 runs DeleteLegacyPersonalization and then DeletePersonalization, while going
            // from 5001 to 5002 runs only DeletePersonalization.
            migrationMap.put(5001, migrations);

            migrations.add(new DeleteLegacyPersonalization());

            // A new list is required here. Adding to the previous list would also place
            // DeletePersonalization under version 5001 and run it in the earlier step.
            migrations = new ArrayList<>();
            migrationMap.put(5002, migrations);

            migrations.add(new DeletePersonalization());

                // Each model needs three entries that must agree. models lists the class,
                // modelTableNames maps its table name back to the class, and modelAdapters holds
                // the adapter that reads and writes its rows, built with this definition.
                this.models.add(PersistableSecureElement.class);
                this.modelTableNames.put("PersistableSecureElement", PersistableSecureElement.class);
                this.modelAdapters.put(PersistableSecureElement.class, new PersistableSecureElement_Adapter(this));
                this.models.add(PersistentVehicleMetadata.class);
                this.modelTableNames.put("PersistentVehicleMetadata", PersistentVehicleMetadata.class);
                this.modelAdapters.put(PersistentVehicleMetadata.class, new PersistentVehicleMetadata_Adapter(this));
                this.models.add(PersistablePoiLocationModel.class);
                this.modelTableNames.put("PersistablePoiLocationModel", PersistablePoiLocationModel.class);
                this.modelAdapters.put(PersistablePoiLocationModel.class, new PersistablePoiLocationModel_Adapter(this));
                this.models.add(PersistableTourDestination.class);
                this.modelTableNames.put("PersistableTourDestination", PersistableTourDestination.class);
                this.modelAdapters.put(PersistableTourDestination.class, new PersistableTourDestination_Adapter(this));
                this.models.add(PersistentVehicleImageData.class);
                this.modelTableNames.put("PersistentVehicleImageData", PersistentVehicleImageData.class);
                this.modelAdapters.put(PersistentVehicleImageData.class, new PersistentVehicleImageData_Adapter(this));
                this.models.add(PersistablePoi.class);
                this.modelTableNames.put("PersistablePoi", PersistablePoi.class);
                this.modelAdapters.put(PersistablePoi.class, new PersistablePoi_Adapter(this));
                this.models.add(PersistableAppointment.class);
                this.modelTableNames.put("PersistableAppointment", PersistableAppointment.class);
                // Only this adapter also receives the holder, which gives it access to the
                // registrations made for the other tables. It is passed the same holder that the
                // constructor filled above.
                this.modelAdapters.put(PersistableAppointment.class, new PersistableAppointment_Adapter(holder, this));
                this.models.add(PersistentClientId.class);
                this.modelTableNames.put("PersistentClientId", PersistentClientId.class);
                this.modelAdapters.put(PersistentClientId.class, new PersistentClientId_Adapter(this));
                this.models.add(PersistentUser.class);
                this.modelTableNames.put("PersistentUser", PersistentUser.class);
                this.modelAdapters.put(PersistentUser.class, new PersistentUser_Adapter(this));
                this.models.add(PersistablePersonalization.class);
                // The non-legacy PersistablePersonalization is registered under the table name
                // "PersistablePSO", not its class name. Because the legacy class below uses
                // "PersistablePersonalization", the two keys differ and modelTableNames keeps both
                // entries instead of the second replacing the first.
                this.modelTableNames.put("PersistablePSO", PersistablePersonalization.class);
                this.modelAdapters.put(PersistablePersonalization.class, new PersistablePersonalization_Adapter(this));
                this.models.add(PersistableTee.class);
                this.modelTableNames.put("PersistableTee", PersistableTee.class);
                this.modelAdapters.put(PersistableTee.class, new PersistableTee_Adapter(this));
                this.models.add(PendingEmailLoginState.class);
                this.modelTableNames.put("PendingEmailLoginState", PendingEmailLoginState.class);
                this.modelAdapters.put(PendingEmailLoginState.class, new PendingEmailLoginState_Adapter(this));
                this.models.add(de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization.class);
                // In modelAdapters the two same-named classes are separate keys because their
                // Class objects differ. Each one gets the adapter from its own package.
                this.modelTableNames.put("PersistablePersonalization", de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization.class);
                this.modelAdapters.put(de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization.class, new de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization_Adapter(this));
                this.models.add(PersistableParticipant.class);
                this.modelTableNames.put("PersistableParticipant", PersistableParticipant.class);
                this.modelAdapters.put(PersistableParticipant.class, new PersistableParticipant_Adapter(this));
                this.models.add(PersistableTour.class);
                this.modelTableNames.put("PersistableTour", PersistableTour.class);
                this.modelAdapters.put(PersistableTour.class, new PersistableTour_Adapter(this));

        }

        @Override
        public final Class getAssociatedDatabaseClassFile() {
            return PersistenceConfiguration.class;
        }

        @Override
        public final String getDatabaseName() {
            // DBFlow derives the database file name from this value, by default the name plus
            // ".db". Changing it would make the app open a new, empty database instead of the
            // existing file, and the migrations above would not apply to the old data.
            return "ModAppDatabase";
        }

    }

package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

    /**
     * This is generated code. Please do not modify
     * <p/>
     * Holds the global type converters and the app's databases. FlowManager loads it by name.
     */
    public final class GeneratedDatabaseHolder extends DatabaseHolder {

        public GeneratedDatabaseHolder() {
            // Converters go in first: adapters look them up while the database below is created.
            typeConverters.put(Date.class, new DateConverter());
            new PersistenceConfigurationModAppDatabase_Database(this);
        }

    }

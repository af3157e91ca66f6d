/*
 * Keeps one process-wide Room database stored as LTLDatabase.db and hands out its DAOs, with Room
 * supplying the concrete class behind the abstract accessors.
 */
package com.example.ltl.utils;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.ltl.repository.AppDao;
import com.example.ltl.repository.ContentDao;
import com.example.ltl.repository.DefaultCountryLanguageDao;
import com.example.ltl.repository.EndpointDao;
import com.example.ltl.repository.TextDao;

public abstract class AbstractLTLdb extends RoomDatabase {
    private static final String DB_NAME = "LTLDatabase.db";
    private static AbstractLTLdb instance;

    /**
     * Synchronized so two threads cannot both see null and build two databases. The application
     * context keeps the instance from holding on to an activity.
     */
    public static synchronized AbstractLTLdb getDatabase(final Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AbstractLTLdb.class, DB_NAME)
                    .build();
        }
        return instance;
    }

    /**
     * Drops the cached reference so the next getDatabase call builds a new instance.
     */
    public static void destroyInstance() {
        instance = null;
    }

    public abstract AppDao appDao();

    public abstract EndpointDao endpointDao();

    public abstract DefaultCountryLanguageDao defaultCountryLanguageDao();

    public abstract ContentDao contentDao();

    public abstract TextDao textDao();
}

/*
 * Room data-access interface that inserts, updates, deletes and reads DefaultCountryLanguage rows,
 * with one query that empties the table and one that fetches a single row by its countryId.
 */
package com.example.ltl.repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.example.ltl.objects.DefaultCountryLanguage;

import java.util.List;

/**
 * Access to the DefaultCountryLanguage table; DefaultCountryLanguageDao_Impl implements it.
 */
@Dao
public interface DefaultCountryLanguageDao {
    @Insert
    void insert(DefaultCountryLanguage defaultCountryLanguage);

    @Delete
    void delete(DefaultCountryLanguage defaultCountryLanguage);

    @Update
    void update(DefaultCountryLanguage defaultCountryLanguage);

    /**
     * Removes every row in one SQL statement, without loading or passing any entity objects.
     */
    @Query("DELETE FROM DefaultCountryLanguage")
    void deleteAll();

    @Query("SELECT * FROM DefaultCountryLanguage")
    List<DefaultCountryLanguage> findAll();

    /**
     * The id argument is compared with countryId; Room returns null when no row matches.
     */
    @Query("SELECT * FROM DefaultCountryLanguage WHERE countryId = :id")
    DefaultCountryLanguage findById(String id);
}

/*
 * Room DAO over Content rows: the entity methods match rows by primary key, and the queries read
 * one row by id or by text and locale.
 */
package com.example.ltl.repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.example.ltl.objects.Content;

import java.util.List;

/**
 * Access to the Content table; ContentDao_Impl implements it.
 */
@Dao
public interface ContentDao {
    /**
     * Under Room's default conflict strategy, inserting a row whose key already exists throws.
     */
    @Insert
    void insert(Content content);

    @Insert
    void insert(List<Content> content);

    @Delete
    void delete(Content content);

    @Update
    void update(Content content);

    @Query("DELETE FROM Content")
    void deleteAll();

    @Query("SELECT * FROM Content")
    List<Content> findAll();

    @Query("SELECT * FROM Content WHERE contentId = :contentId")
    Content findById(String contentId);

    /**
     * Returns null when no row matches; if several rows share the triple, Room returns the first.
     */
    @Query("SELECT * FROM Content WHERE textId = :textId AND countryId = :countryId AND languageId = :languageId")
    Content findByTextIdAndLocale(String textId, String countryId, String languageId);
}

/*
 * Room DAO whose entity methods match App rows by primary key and whose queries read rows or wipe
 * the whole table.
 */
package com.example.ltl.repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.example.ltl.objects.App;

import java.util.List;

/**
 * Access to the App table; AppDao_Impl implements it.
 */
@Dao
public interface AppDao {
    @Insert
    void insert(App app);

    @Delete
    void delete(App app);

    @Update
    void update(App app);

    @Query("DELETE FROM App")
    void deleteAll();

    /**
     * Returns null when no row has this appId.
     */
    @Query("SELECT * FROM App WHERE appId = :appId")
    App findById(String appId);

    @Query("SELECT * FROM App")
    List<App> findAll();
}

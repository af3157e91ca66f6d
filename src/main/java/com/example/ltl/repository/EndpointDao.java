/*
 * Room data-access interface for Endpoint rows: single and list inserts, update, delete, a full
 * read, a table wipe and a lookup by endpointId.
 */
package com.example.ltl.repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.example.ltl.objects.Endpoint;

import java.util.List;

/**
 * Access to the Endpoint table; EndpointDao_Impl implements it.
 */
@Dao
public interface EndpointDao {
    @Insert
    void insert(Endpoint endpoint);

    /**
     * Room's default conflict strategy is ABORT, so a duplicate primary key in the list makes this
     * call throw.
     */
    @Insert
    void insert(List<Endpoint> endpointList);

    @Delete
    void delete(Endpoint endpoint);

    @Update
    void update(Endpoint endpoint);

    @Query("DELETE FROM Endpoint")
    void deleteAll();

    @Query("SELECT * FROM Endpoint")
    List<Endpoint> findAll();

    /**
     * Returns null when no Endpoint has this endpointId.
     */
    @Query("SELECT * FROM Endpoint WHERE endpointId = :id")
    Endpoint findById(String id);
}

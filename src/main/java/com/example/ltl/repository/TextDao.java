/*
 * Room data-access interface for Text rows, with single and list writes, reads ordered by textId,
 * a lookup by endpointId, and a notification query that keeps only rows whose userNotificationFlag
 * equals 1.
 */
package com.example.ltl.repository;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.example.ltl.objects.Text;

import java.util.List;

/**
 * Access to the Text table; TextDao_Impl implements it.
 */
@Dao
public interface TextDao {
    @Insert
    void insert(Text text);

    @Insert
    void insert(List<Text> texts);

    @Delete
    void delete(Text text);

    @Update
    void update(Text text);

    @Update
    void update(List<Text> texts);

    @Query("DELETE FROM Text")
    void deleteAll();

    @Query("SELECT * FROM Text ORDER BY textId")
    List<Text> findAll();

    /**
     * The flag is compared with 1, so a row stored with any other value, such as 0, is left out;
     * rows come back sorted by textId.
     */
    @Query("SELECT * FROM Text WHERE userNotificationFlag= 1 ORDER BY textId")
    List<Text> findNotification();

    @Query("SELECT * FROM Text WHERE textId = :textId")
    Text findById(String textId);

    @Query("SELECT * FROM Text WHERE endpointId = :endpointId")
    List<Text> findByEndpointId(String endpointId);
}

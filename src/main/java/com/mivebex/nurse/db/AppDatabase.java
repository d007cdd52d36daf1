package com.mivebex.nurse.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.mivebex.nurse.db.dao.MinorTopicDao;
import com.mivebex.nurse.db.model.MinorTopicEntity;

/**
 * Local store of subjective answers (table minortopic).
 */
@Database(entities = {MinorTopicEntity.class}, version = 1, exportSchema = false)
@android.arch.persistence.room.TypeConverters({TypeConverters.class})
public abstract class AppDatabase extends RoomDatabase {

    public abstract MinorTopicDao getMinTopicDao();

    /**
     * Opens the database file now instead of at the first query.
     */
    public void openDb(String userId) {
        getOpenHelper().getWritableDatabase();
    }
}

/*
 * Implements AppDatabase for the single table minortopic. createOpenHelper builds a
 * SupportSQLiteOpenHelper whose RoomOpenHelper delegate creates and drops the table, runs
 * registered callbacks and checks the stored schema. onOpen hands the open database to the base
 * class and starts the InvalidationTracker. clearAllTables empties the table, and getMinTopicDao
 * builds one MinorTopicDao_Impl on first use and returns that same object afterwards.
 */
package com.mivebex.nurse.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.mivebex.nurse.db.dao.MinorTopicDao;
import com.mivebex.nurse.db.dao.MinorTopicDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so a thread that sees a non-null value in getMinTopicDao also sees the fully built
   * DAO.
   */
  private volatile MinorTopicDao _minorTopicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and matches version = 1 on AppDatabase's @Database
    // annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is questionId, mTopicId, appId and modelType in that order; userId is
        // not part of it, so two rows that differ only in userId share one key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `minortopic` (`questionId` TEXT NOT NULL, `mTopicId` TEXT NOT NULL, `userId` TEXT NOT NULL, `appId` TEXT NOT NULL, `mAnsTxt` TEXT, `imgs` TEXT, `modelType` INTEGER NOT NULL, PRIMARY KEY(`questionId`, `mTopicId`, `appId`, `modelType`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in row 42; the same string is passed as both hashes
        // below, and RoomOpenHelper compares the stored value with them when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"73e1e80c618fe0159d1dada937cb199c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `minortopic`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker and the callbacks run, so they work against this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMinortopic = new HashMap<String, TableInfo.Column>(7);
        _columnsMinortopic.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 1));
        _columnsMinortopic.put("mTopicId", new TableInfo.Column("mTopicId", "TEXT", true, 2));
        // The last argument is the column's place in the primary key: 1 to 4 follow the PRIMARY
        // KEY order above, and 0 marks userId, mAnsTxt and imgs as non-key columns.
        _columnsMinortopic.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsMinortopic.put("appId", new TableInfo.Column("appId", "TEXT", true, 3));
        _columnsMinortopic.put("mAnsTxt", new TableInfo.Column("mAnsTxt", "TEXT", false, 0));
        _columnsMinortopic.put("imgs", new TableInfo.Column("imgs", "TEXT", false, 0));
        _columnsMinortopic.put("modelType", new TableInfo.Column("modelType", "INTEGER", true, 4));
        final TableInfo _infoMinortopic = new TableInfo("minortopic", _columnsMinortopic, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingMinortopic = TableInfo.read(_db, "minortopic");
        // Any difference in column names, types, NOT NULL flags or key positions fails here and
        // stops the open with IllegalStateException.
        if (! _infoMinortopic.equals(_existingMinortopic)) {
          throw new IllegalStateException("Migration didn't properly handle minortopic(com.mivebex.nurse.db.model.MinorTopicEntity).\n"
                  + " Expected:\n" + _infoMinortopic + "\n"
                  + " Found:\n" + _existingMinortopic);
        }
      }
    }, "73e1e80c618fe0159d1dada937cb199c", "73e1e80c618fe0159d1dada937cb199c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "minortopic");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete and VACUUM below run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `minortopic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even when the delete fails; VACUUM runs only outside a
      // transaction because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MinorTopicDao getMinTopicDao() {
    if (_minorTopicDao != null) {
      return _minorTopicDao;
    } else {
      synchronized(this) {
        if(_minorTopicDao == null) {
          _minorTopicDao = new MinorTopicDao_Impl(this);
        }
        return _minorTopicDao;
      }
    }
  }
}

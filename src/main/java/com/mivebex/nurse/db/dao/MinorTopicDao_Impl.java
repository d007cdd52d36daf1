/*
 * Implements MinorTopicDao over a RoomDatabase by binding arguments into SQLite statements by
 * hand. Each write reuses one prepared statement per query. The statement is acquired at call
 * start and bound with 1-based indexes in placeholder order. It then runs inside a transaction and
 * is released in a finally block for the next call. The read path binds its arguments at once but
 * defers the query until the returned Single is subscribed, then maps the first cursor row to a
 * MinorTopicEntity. The image list travels as a string through TypeConverters in both directions.
 */
package com.mivebex.nurse.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.luck.picture.lib.entity.LocalMedia;
import com.mivebex.nurse.db.TypeConverters;
import com.mivebex.nurse.db.model.MinorTopicEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MinorTopicDao_Impl implements MinorTopicDao {
  private final RoomDatabase __db;

  /**
   * Shared by both insert methods; the REPLACE behaviour comes from the INSERT OR REPLACE text of
   * its query.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMinorTopicEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExited;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllExited;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTopic;

  /**
   * The _1 suffix marks the statement for the image-list overload of updateTopic, separate from
   * the answer-text one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTopic_1;

  public MinorTopicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMinorTopicEntity = new EntityInsertionAdapter<MinorTopicEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes bind indexes 1 to 7 in bind(), so adding or moving a column
        // means changing both together.
        return "INSERT OR REPLACE INTO `minortopic`(`questionId`,`mTopicId`,`userId`,`appId`,`mAnsTxt`,`imgs`,`modelType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MinorTopicEntity value) {
        // Null references go through bindNull rather than bindString, so a null field is stored as
        // SQL NULL.
        if (value.questionId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.questionId);
        }
        if (value.mTopicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mTopicId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.appId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.appId);
        }
        if (value.mAnsTxt == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.mAnsTxt);
        }
        final String _tmp;
        // The image list is flattened to a string by the converter; whenever the converter returns
        // null, the column is stored as NULL.
        _tmp = TypeConverters.fromMediaArrayList(value.imgs);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // modelType is a primitive, so it always binds as an integer and never as NULL.
        stmt.bindLong(7, value.modelType);
      }
    };
    this.__preparedStmtOfDeleteExited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete  from minortopic where questionId = ? and appId=?  and modelType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllExited = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete  from minortopic where appId=?  and modelType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopic = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `minortopic` set mAnsTxt = ? where questionId = ? and mTopicId = ? and appId=? and modelType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopic_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `minortopic` set imgs = ? where questionId = ? and mTopicId = ? and appId=? and modelType = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTopicList(List<MinorTopicEntity> puppies) {
    // Running the whole list in one transaction makes it all-or-nothing: if any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the earlier rows of the
    // batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMinorTopicEntity.insert(puppies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSingleTopic(MinorTopicEntity... puppies) {
    __db.beginTransaction();
    try {
      // Called with no arguments, this commits an empty transaction and changes nothing.
      __insertionAdapterOfMinorTopicEntity.insert(puppies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteExited(String questionId, String appId, int modelType) {
    // The statement is released in the finally block even when execution throws, so later calls
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExited.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null questionId binds NULL, and because `= NULL` is never true in SQL, the delete then
      // matches no rows and returns 0.
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      _argIndex = 2;
      if (appId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appId);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, modelType);
      // The affected-row count becomes the result. For example, a question stored with three
      // mTopicId values for this app and modelType yields 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExited.release(_stmt);
    }
  }

  @Override
  public int deleteAllExited(String appId, int modelType) {
    // Uses the same acquire, bind, execute and release sequence as deleteExited, but with no
    // questionId filter, so it clears every question for the app and model type.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllExited.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (appId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appId);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, modelType);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllExited.release(_stmt);
    }
  }

  @Override
  public void updateTopic(String questionId, String mTopicId, String ansTxt, String appId,
                          int modelType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopic.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is the new value in the SET clause. So ansTxt binds first and the key
      // columns follow at 2 to 5, unlike the method's parameter order.
      int _argIndex = 1;
      if (ansTxt == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ansTxt);
      }
      _argIndex = 2;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      _argIndex = 3;
      if (mTopicId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mTopicId);
      }
      _argIndex = 4;
      if (appId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appId);
      }
      _argIndex = 5;
      _stmt.bindLong(_argIndex, modelType);
      // The affected count is discarded, so callers cannot tell whether a matching row existed;
      // updating a missing key is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopic.release(_stmt);
    }
  }

  @Override
  public void updateTopic(String questionId, String mTopicId, ArrayList<LocalMedia> imgs,
                          String appId, int modelType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopic_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      // Uses the same converter as the insert adapter, so both write paths store imgs in one
      // format.
      _tmp = TypeConverters.fromMediaArrayList(imgs);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      _argIndex = 3;
      if (mTopicId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mTopicId);
      }
      _argIndex = 4;
      if (appId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, appId);
      }
      _argIndex = 5;
      _stmt.bindLong(_argIndex, modelType);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopic_1.release(_stmt);
    }
  }

  @Override
  public Single<MinorTopicEntity> getTopicList(String questionId, String appId, String mTopicId,
                                               int modelType) {
    final String _sql = "select * from minortopic where questionId = ? and appId=? and mTopicId = ? and modelType = ?";
    // The query object is sized for four arguments and bound when getTopicList is called, but
    // nothing touches the database until the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (questionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionId);
    }
    _argIndex = 2;
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    _argIndex = 3;
    if (mTopicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mTopicId);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, modelType);
    // fromCallable runs call() on each subscription, on the subscriber's scheduler, so every
    // subscription re-runs the query with the same bound arguments.
    return Single.fromCallable(new Callable<MinorTopicEntity>() {
      @Override
      public MinorTopicEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name rather than assumed from the `select *` order; a
          // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
          final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
          final int _cursorIndexOfMTopicId = _cursor.getColumnIndexOrThrow("mTopicId");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
          final int _cursorIndexOfMAnsTxt = _cursor.getColumnIndexOrThrow("mAnsTxt");
          final int _cursorIndexOfImgs = _cursor.getColumnIndexOrThrow("imgs");
          final int _cursorIndexOfModelType = _cursor.getColumnIndexOrThrow("modelType");
          final MinorTopicEntity _result;
          // Only the first row is read. The WHERE clause covers the whole primary key declared on
          // MinorTopicEntity, so at most one row can match.
          if(_cursor.moveToFirst()) {
            _result = new MinorTopicEntity();
            _result.questionId = _cursor.getString(_cursorIndexOfQuestionId);
            _result.mTopicId = _cursor.getString(_cursorIndexOfMTopicId);
            _result.userId = _cursor.getString(_cursorIndexOfUserId);
            _result.appId = _cursor.getString(_cursorIndexOfAppId);
            _result.mAnsTxt = _cursor.getString(_cursorIndexOfMAnsTxt);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfImgs);
            // imgs is rebuilt from its stored string by the converter that mirrors
            // fromMediaArrayList on the write side.
            _result.imgs = TypeConverters.fromMediaString(_tmp);
            _result.modelType = _cursor.getInt(_cursorIndexOfModelType);
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException, delivered to onError, because a
          // Single must emit a non-null value or fail.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the empty-result
          // throw aborts the mapping.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to its pool only when this callable is garbage-collected, not after
        // each subscription, which lets the Single be subscribed repeatedly with the same bound
        // statement.
        _statement.release();
      }
    });
  }
}

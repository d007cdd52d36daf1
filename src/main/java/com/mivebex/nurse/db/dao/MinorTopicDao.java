/*
 * Declares the database operations on the minortopic table, whose rows are keyed by questionId,
 * mTopicId, appId and modelType. It covers bulk and single inserts, deletes scoped to an app and
 * model type, in-place updates of either the answer text or the image list, and a one-row lookup.
 */
package com.mivebex.nurse.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.luck.picture.lib.entity.LocalMedia;
import com.mivebex.nurse.db.model.MinorTopicEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface MinorTopicDao {

    /**
     * An incoming row whose four key values match a stored row replaces it wholesale, including
     * userId and any earlier answer or images.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTopicList(List<MinorTopicEntity> puppies);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSingleTopic(MinorTopicEntity... puppies);

    /**
     * Removes every row of one question for that app and model type, whatever its mTopicId, and
     * returns how many rows went.
     */
    @Query("delete  from minortopic where questionId = :questionId and appId=:appId  and modelType = :modelType")
    int deleteExited(String questionId, String appId, int modelType);

    @Query("delete  from minortopic where appId=:appId  and modelType = :modelType")
    int deleteAllExited(String appId, int modelType);

    /**
     * Both updateTopic overloads match all four key columns, so each touches at most one row and
     * silently does nothing when it is absent.
     */
    @Query("update `minortopic` set mAnsTxt = :ansTxt where questionId = :questionId and mTopicId = :mTopicId and appId=:appId and modelType = :modelType")
    void updateTopic(String questionId, String mTopicId, String ansTxt, String appId, int modelType);

    @Query("update `minortopic` set imgs = :imgs where questionId = :questionId and mTopicId = :mTopicId and appId=:appId and modelType = :modelType")
    void updateTopic(String questionId, String mTopicId, ArrayList<LocalMedia> imgs, String appId, int modelType);

    /**
     * Yields one entity despite the name; the Single fails when no row matches.
     */
    @Query("select * from minortopic where questionId = :questionId and appId=:appId and mTopicId = :mTopicId and modelType = :modelType")
    Single<MinorTopicEntity> getTopicList(String questionId, String appId, String mTopicId, int modelType);
}

/*
 * Row model for the minortopic table. Its composite primary key of questionId, mTopicId, appId and
 * modelType lets the DAO's REPLACE inserts overwrite one stored row per combination. The class is
 * also Parcelable: writeToParcel and the Parcel constructor handle its seven fields in one fixed
 * order. imgs is held as a list of LocalMedia and becomes a string only when stored.
 */
package com.mivebex.nurse.db.model;

import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

@Entity(tableName = "minortopic",
        primaryKeys = {"questionId", "mTopicId", "appId", "modelType"})
public class MinorTopicEntity implements Parcelable {
    @NonNull
    public String questionId;
    @NonNull
    public String mTopicId;
    // userId is not part of the key, so a REPLACE insert with the same four key values overwrites
    // the stored userId.
    @NonNull
    public String userId;
    @NonNull
    public String appId;
    public String mAnsTxt;
    public ArrayList<LocalMedia> imgs;
    // modelType defaults to 0 and, being part of the key, separates rows that share the other
    // three key values.
    public int modelType = 0;

    public MinorTopicEntity() {}

    // Reads fields in exactly the order writeToParcel writes them; changing one order without the
    // other shifts every later field. A null imgs list written by writeTypedList comes back as
    // null.
    protected MinorTopicEntity(Parcel in) {
        questionId = in.readString();
        mTopicId = in.readString();
        userId = in.readString();
        appId = in.readString();
        mAnsTxt = in.readString();
        imgs = in.createTypedArrayList(LocalMedia.CREATOR);
        modelType = in.readInt();
    }

    @NonNull
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(@NonNull String questionId) {
        this.questionId = questionId;
    }

    @NonNull
    public String getmTopicId() {
        return mTopicId;
    }

    public void setmTopicId(@NonNull String mTopicId) {
        this.mTopicId = mTopicId;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    public void setAppId(@NonNull String appId) {
        this.appId = appId;
    }

    public String getmAnsTxt() {
        return mAnsTxt;
    }

    public void setmAnsTxt(String mAnsTxt) {
        this.mAnsTxt = mAnsTxt;
    }

    public ArrayList<LocalMedia> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<LocalMedia> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(mTopicId);
        dest.writeString(userId);
        dest.writeString(appId);
        dest.writeString(mAnsTxt);
        dest.writeTypedList(imgs);
        dest.writeInt(modelType);
    }

    // Parcel looks up this CREATOR to rebuild instances; it delegates to the Parcel constructor.
    public static final Creator<MinorTopicEntity> CREATOR = new Creator<MinorTopicEntity>() {
        @Override
        public MinorTopicEntity createFromParcel(Parcel in) {
            return new MinorTopicEntity(in);
        }

        @Override
        public MinorTopicEntity[] newArray(int size) {
            return new MinorTopicEntity[size];
        }
    };

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

}

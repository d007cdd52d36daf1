// Stand-in for PictureSelector (com.luck.picture.lib): no gallery screen; forResult hands the images in the app's external Pictures folder to the caller's onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    static final String EXTRA_RESULT = "extra_result_media";
    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> list = data == null ? null : data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    /**
     * Calls onActivityResult directly, by reflection for an activity because that method is
     * protected, instead of the system delivering a result from a started picker activity; any
     * reflection failure is rethrown unchecked.
     */
    void deliver(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

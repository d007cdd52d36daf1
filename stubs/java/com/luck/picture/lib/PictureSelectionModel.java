// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib): the gallery options; only the count, gif, crop and compress options change what is handed back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean gif;
    private boolean crop;
    private boolean compress;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    /**
     * Each method here that only returns this ignores its argument, while PictureSelector applies
     * it to its gallery screen.
     */
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        crop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        gif = enable;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        return this;
    }

    /**
     * No picker opens and no user chooses: files are taken in sorted name order until the limit is
     * reached, so with SINGLE and three images only the first by name comes back; with none, or
     * fewer than minSelectNum, the caller gets RESULT_CANCELED and null data.
     */
    public void forResult(final int requestCode) {
        int max = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        ArrayList<LocalMedia> list = new ArrayList<>();
        File dir = selector.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (list.size() < max && file.isFile() && (name.matches(".*\\.(jpe?g|png|webp|bmp)") || gif && name.endsWith(".gif"))) {
                    list.add(new LocalMedia(file.getAbsolutePath(), compress, crop));
                }
            }
        }
        final boolean ok = !list.isEmpty() && list.size() >= minSelectNum;
        final Intent data = ok ? new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, list) : null;
        // Posted to the main looper, so the result arrives only after forResult has returned, as
        // an activity result would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                selector.deliver(requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            }
        });
    }
}

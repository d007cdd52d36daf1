/*
 * Forwards a CountDownTimer's ticks and its finish to a TimeCountIml when one is set; starting and
 * cancelling come from CountDownTimer.
 */
package com.mivebex.nurse.utils;

import android.os.CountDownTimer;

import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;

public class TimeCount extends CountDownTimer {
    /**
     * Can be set or replaced while the timer runs; while it is null, ticks and the finish are
     * dropped.
     */
    private TimeCountIml mTimeCountIml;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setmTimeCountIml(TimeCountIml timeCountIml) {
        mTimeCountIml = timeCountIml;
    }

    /**
     * Passes the milliseconds left; with 60000 and 1000, the first tick reports about 60000.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (mTimeCountIml != null) {
            mTimeCountIml.onstartCount(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mTimeCountIml != null) {
            mTimeCountIml.stopCount();
        }
    }
}

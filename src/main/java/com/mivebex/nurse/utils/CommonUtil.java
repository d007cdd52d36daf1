/*
 * Static helpers used across the app: dp and px conversion, screen size, number and time
 * formatting, a click debounce, login gating on the stored token read through SPUtils, clipboard,
 * image preview, a floating "+1" popup, bitmap saving through ImageFactory, calendar reminders and
 * sharing. A share goes from mShareData through the UMeng callback into putShare. putShare posts
 * the activity id on an io thread and runs its completion on the main thread whether the request
 * succeeded or failed. The only mutable state is sLastClickTime, one static timestamp used by
 * every caller of isFastClick.
 */
package com.mivebex.nurse.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.PrivateLetterActivity;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.bean.OrderLiveBean;
import com.mivebex.nurse.bean.RequestCommonBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * App helpers. Times are unix seconds. mShareData shares through UMeng (share_type 1 QQ, 2 WeChat,
 * 3 Moments, 4 Qzone) and records a successful share for an activity on the server before telling
 * the listener; createAlarmData puts a reserved live lesson in the first calendar.
 */
public class CommonUtil {
    /**
     * Time in milliseconds of the last click that isFastClick let through. It starts at 0, so the
     * first call always passes, and it is shared by every screen, so a tap within 500 ms of an
     * accepted tap on another view is also blocked.
     */
    private static long sLastClickTime;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: at density
     * 2.75, 10 dp gives 27.5 + 0.5, which becomes 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which
     * becomes 10 dp.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * NaN gives "0". Other values keep at most two decimals and drop trailing zeros, so 2.456
     * gives "2.46", 3.10 gives "3.1" and 2.0 gives "2".
     */
    public static String getNumber(double number) {
        return Double.isNaN(number) ? "0" : new DecimalFormat("0.##").format(number);
    }

    /**
     * Splits a duration into days, hours, minutes and seconds; days are unpadded and the rest are
     * two digits. Example: 93784 gives 1 day, a remainder of 7384 gives hour "02", 184 gives
     * minute "03" and second "04", so the result is {"1","02","03","04"}.
     */
    public static String[] getTimeFromInt(long seconds) {
        return new String[]{String.valueOf(seconds / 86400), String.format("%02d", seconds % 86400 / 3600),
                String.format("%02d", seconds % 3600 / 60), String.format("%02d", seconds % 60)};
    }

    /**
     * Multiplies by 1000 because Date takes milliseconds; the result uses the default time zone
     * and locale.
     */
    public static String longToString(long seconds, String format) {
        return new SimpleDateFormat(format).format(new Date(seconds * 1000));
    }

    /**
     * Parses both yyyy-MM-dd strings at local midnight and divides the millisecond gap by one day,
     * truncating toward zero. The result is negative when end is before start, and an unparseable
     * string throws ParseException.
     */
    public static int getGapCount(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return (int) ((sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 86400000L);
    }

    /**
     * A rejected call does not move the timestamp, so a burst of rapid taps is measured from the
     * last accepted tap and does not keep extending the block.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * Signed in means a non-empty string stored under ConfigUtils.token; the "" default makes a
     * missing key count as signed out.
     */
    public static boolean isHaveUser(Context context) {
        return !TextUtils.isEmpty((String) SPUtils.get(context, ConfigUtils.token, ""));
    }

    /**
     * When there is no token, this opens LoginActivity as a side effect and returns false, so
     * callers can simply stop.
     */
    public static boolean isLoginUser(Context context) {
        if (isHaveUser(context)) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * Puts the text on the clipboard as plain text, then shows a short confirmation toast through
     * ToastUtil.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtil.toastShortMessage("已复制");
    }

    /**
     * Opens the XPopup full-screen viewer, starting from imageView, and loads url through
     * ImageLoaderUtils.
     */
    public static void showImag(Activity activity, ImageView imageView, String url) {
        new XPopup.Builder(activity).asImageViewer(imageView, url, new ImageLoaderUtils()).show();
    }

    /**
     * Floats a "+1" label above the anchor view. Type 0 picks the first color and any other value
     * the second. The label rises 20 dp and fades over 800 ms, and the end action dismisses the
     * popup so it does not stay on screen.
     */
    public static void Toast_pop(View view, int type) {
        TextView tv = new TextView(view.getContext());
        tv.setText("+1");
        tv.setTextColor(type == 0 ? Color.parseColor("#5eae06") : Color.parseColor("#ef4d3f"));
        final PopupWindow pop = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The x offset of half the width puts the label near the anchor's center. The y offset of
        // minus twice the height lifts it above the anchor, because showAsDropDown places the
        // popup below the anchor.
        pop.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() * 2);
        tv.animate().translationY(-dip2px(view.getContext(), 20)).alpha(0).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                pop.dismiss();
            }
        }).start();
    }

    /**
     * Writes a JPEG with the given name into the directory named by java.io.tmpdir, replacing any
     * file of the same name.
     */
    public static File saveHeadimage2(Bitmap bitmap, String name) throws IOException {
        return ImageFactory.saveBitmapFile(bitmap, new File(System.getProperty("java.io.tmpdir"), name).getPath());
    }

    /**
     * Does nothing when data is null or the calendar write permission is not granted. It also does
     * nothing when the calendar query returns no cursor or no rows.
     */
    public static void createAlarmData(Context context, OrderLiveBean.DataBean data) {
        if (data == null || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (c == null) {
            return;
        }
        try {
            // Uses the first calendar row the provider returns.
            if (!c.moveToFirst()) {
                return;
            }
            // live_time holds unix seconds as text and is multiplied by 1000 for the provider's
            // milliseconds. A non-numeric value throws NumberFormatException out of this method,
            // and the finally block still closes the cursor.
            long start = Long.parseLong(data.getLive_time()) * 1000;
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, c.getLong(0));
            event.put(CalendarContract.Events.TITLE, data.getTitle());
            event.put(CalendarContract.Events.DTSTART, start);
            // The event lasts one hour: 3600000 ms after the start.
            event.put(CalendarContract.Events.DTEND, start + 3600000L);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // insert returns the new event's URI, whose id the reminder needs. A null URI means
            // the insert failed, and then no reminder is added.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri != null) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
                // The alert fires 10 minutes before the start.
                reminder.put(CalendarContract.Reminders.MINUTES, 10);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        } finally {
            // Closing in finally releases the cursor on every return and exception path.
            c.close();
        }
    }

    /**
     * Opens the private-letter screen only after the login check; a signed-out user gets the login
     * screen instead.
     */
    public static void mPutChatData(Context context, String userUuid) {
        if (isLoginUser(context)) {
            context.startActivity(new Intent(context, PrivateLetterActivity.class));
        }
    }

    /**
     * Records a share of activityId on the server without showing any share UI and without waiting
     * for the result.
     */
    public static void mPutShareData(Activity activity, String activityId) {
        putShare(activity, activityId, null);
    }

    /**
     * info and listener must be non-null, because every callback forwards to listener. A
     * share_type other than 2, 3 or 4 falls back to QQ.
     */
    public static void mShareData(final Activity activity, final String activityId, ActivityBean.DataBean.ShareInfoBean info,
                                  final UMShareListenerIml listener) {
        int type = info.getShare_type();
        SHARE_MEDIA media = type == 2 ? SHARE_MEDIA.WEIXIN : type == 3 ? SHARE_MEDIA.WEIXIN_CIRCLE
                : type == 4 ? SHARE_MEDIA.QZONE : SHARE_MEDIA.QQ;
        // Shares one text made of the title, content and URL on separate lines.
        new ShareAction(activity).setPlatform(media)
                .withText(info.getShare_title() + "\n" + info.getShare_content() + "\n" + info.getShare_url())
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA m) {
                        listener.onStart(m);
                    }

                    @Override
                    public void onResult(final SHARE_MEDIA m) {
                        // With a null activityId nothing is recorded and the listener hears of
                        // success at once. Otherwise it hears only after putShare's request
                        // finishes.
                        if (activityId == null) {
                            listener.onResult(m);
                            return;
                        }
                        putShare(activity, activityId, new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(m);
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA m, Throwable t) {
                        listener.onError(m, t);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA m) {
                        listener.onCancel(m);
                    }
                }).share();
    }

    /**
     * The response body is ignored. done runs on the main thread after success and after failure
     * alike, so a server error never holds back the caller's success callback.
     */
    private static void putShare(Context context, String activityId, final Runnable done) {
        HttpParams params = new HttpParams();
        params.put("activity_id", activityId);
        HttpManagerService.request(context, HttpMethod.POST, HttpManageApi.mshareApi, RequestCommonBean.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (done != null) {
                        done.run();
                    }
                }, e -> {
                    if (done != null) {
                        done.run();
                    }
                });
    }
}

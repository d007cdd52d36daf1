/*
 * Handles JPush broadcasts. Most actions are only logged. A received notification either triggers
 * the login/exit handling or posts a red-dot event. An opened notification is routed to a matching
 * screen by the integer 'type' in its JSON extra. Routing reads App.activityLifecycleCallbacks for
 * the foreground activity and whether the app is in front, and most branches act only when it is.
 * For type 1, showExitPopupOnMain hooks the application lifecycle so the exit popup appears once
 * the restarted MainActivity resumes. Every broadcast's extras are also rendered by printBundle
 * into the debug log.
 */
package com.mivebex.nurse.utils.interfaceIml;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.App;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.PrivateLetterActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.popwondow.ExitLoginPopWindow;
import com.mivebex.nurse.utils.ActivityLifecycleCallbacks;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPsuhReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Reassigned from App.activityLifecycleCallbacks at the start of each handler, and supplies
     * isFront() and current() for the routing decisions.
     */
    private ActivityLifecycleCallbacks activityLifecycleCallbacks;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The bundle dump is built for every broadcast before dispatch, whatever the log level.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Each branch compares the action with one JPush constant; only NOTIFICATION_RECEIVED and
        // NOTIFICATION_OPENED lead to app behaviour, while the rest only log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // A notification has just been shown, and processCustomMessage reacts without any user
            // action.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The user tapped the notification, and mPutIntentData opens the screen its extras
            // point to.
            mPutIntentData(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state comes from the intent itself and defaults to false when the
            // extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    @SuppressLint("NewApi")
    private static String printBundle(Bundle bundle) {
        // Reads the notification id as an int and the connection flag as a boolean, expands the
        // JSON extra into one line per inner key, and reads every other key as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is logged and skipped, so nothing is appended for it.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Example: the extra {"type":2,"id":"5"} appends two lines, value: [type - 2]
                    // and value: [id - 5], in the iterator's order.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra appends nothing for that key, and the remaining bundle
                    // keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // A failure reading a key as a string is swallowed, so the dump continues with the
                // other keys.
                try {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                } catch (Exception e) {
                }
            }
        }
        return sb.toString();
    }


    /**
     * Routes a tapped notification. With no usable extra it may fall back to the private-letter
     * screen. Otherwise it switches on the extra's integer 'type', and a missing or non-numeric
     * type reads as 0, matches no case and opens nothing.
     */
    public void mPutIntentData(Context context, Bundle bundle) {
        // Refreshed on each call so that isFront() and current() reflect the app's state at the
        // time of the tap.
        activityLifecycleCallbacks = (ActivityLifecycleCallbacks) App.activityLifecycleCallbacks;
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // An absent extra and the literal empty object "{}" both count as no payload.
        if (TextUtils.isEmpty(extra) || extra.equals("{}")) {
            // Opens the private-letter screen with flag "message" only when alert, title and
            // message id are all non-empty; otherwise the tap does nothing. NEW_TASK is required
            // because the start comes from a non-activity context.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_ALERT)) &&
                    !TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)) &&
                    !TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_MSG_ID))) {
                Intent intent = new Intent(context, PrivateLetterActivity.class);
                intent.putExtra("flag", "message");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            Intent i = null;


            // Example: {"type":4,"id":"12","show_title":"Quiz"} reaches case 4 and opens
            // EstimateExplainActivity with exam_id "12" and title "Quiz"; question_file and
            // collection_id become "" because optString returns an empty string for missing keys.
            switch (jsonObject.optInt("type")) {


                // Type 1 is the login/exit case, handled as in processCustomMessage. Only when the
                // app is in front, the notification is cleared and MainActivity restarts on an
                // emptied task.
                case 1:
                    if (activityLifecycleCallbacks.isFront()) {
                        JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                        bundle.getString(JPushInterface.EXTRA_ALERT);
                        i = new Intent(activityLifecycleCallbacks.current(), MainActivity.class);
                        i.putExtra("onClick", false);
                        // 清空Activity栈
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The resume hook is registered before startActivity, so it is already
                        // listening when the new MainActivity resumes.
                        showExitPopupOnMain(context);
                        context.startActivity(i);
                    }
                    break;
                case 2:

                    if (activityLifecycleCallbacks.isFront()) {
                        // Posts the dismiss-red-dot event on the current activity's event bus
                        // scope before opening the comment list.
                        EventBusActivityScope.getDefault(activityLifecycleCallbacks.current()).post(ConfigUtils.SYStem_dismiss_Red_Dot);
                        i = new Intent(activityLifecycleCallbacks.current(), CommentListActivity.class);
                        // The saved user id, or "" when none is stored, becomes target_user_id.
                        i.putExtra("target_user_id", "" + SPUtils.get(activityLifecycleCallbacks.current(), ConfigUtils.user_id, ""));
                        i.putExtra("module_type", "1");
                        i.putExtra("id", "" + jsonObject.optString("id"));
                        i.putExtra("flag", 7);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityLifecycleCallbacks.current().startActivity(i);
                    }

                    break;
                case 3:
                    // Runs without an isFront check and starts from the current activity with no
                    // added flags, passing the id as obj_id with module_type "1" and flag 2.
                    i = new Intent(activityLifecycleCallbacks.current(), CommentListActivity.class);
                    i.putExtra("obj_id", "" + jsonObject.optString("id"));
                    i.putExtra("module_type", "1");
                    i.putExtra("flag", 2);
                    activityLifecycleCallbacks.current().startActivity(i);
                    break;

                case 4:
                    if (activityLifecycleCallbacks.isFront()) {
                        i = new Intent(activityLifecycleCallbacks.current(), EstimateExplainActivity.class);
                        i.putExtra("exam_id", "" + jsonObject.optString("id"));
                        i.putExtra("question_file", jsonObject.optString("question_file"));
                        i.putExtra("title", "" + jsonObject.optString("show_title"));
                        i.putExtra("collection_id", "" + jsonObject.optString("collection_id"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityLifecycleCallbacks.current().startActivity(i);
                    }

                    break;

                case 5:
                    if (activityLifecycleCallbacks.isFront()) {
//                    点开长期保存的web网站 跳转 标题  内容
                        i = new Intent(activityLifecycleCallbacks.current(), WebLongSaveActivity.class);
                        // Missing link fields arrive as empty strings rather than null.
                        i.putExtra("title", jsonObject.optString("web_link_title"));
                        i.putExtra("web_url", jsonObject.optString("web_link"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityLifecycleCallbacks.current().startActivity(i);
                    }

                    break;

                // Types 6, 7 and 9 are matched but open nothing.
                case 6:
                    break;
                case 7:
                    break;

                case 8:
                    if (activityLifecycleCallbacks.isFront()) {
//                //收件箱
                        i = new Intent(activityLifecycleCallbacks.current(), MyMessageActivity.class);
                        i.putExtra("p", "1");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityLifecycleCallbacks.current().startActivity(i);
                    }
                    break;

                case 9:
                    break;

                case 10:
                    if (activityLifecycleCallbacks.isFront()) {
                        // The same comment-list launch as type 3, but guarded by isFront, with
                        // NEW_TASK set and module_type "12".
                        i = new Intent(activityLifecycleCallbacks.current(), CommentListActivity.class);
                        i.putExtra("obj_id", "" + jsonObject.optString("id"));
                        i.putExtra("module_type", "12");
                        i.putExtra("flag", 2);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityLifecycleCallbacks.current().startActivity(i);
                    }
                    break;

                case 11:
                    //跳转到专业试题列表 c_id  titleLabel   type
                    i = new Intent(context, MoreTiDanActivity.class);
                    i.putExtra("c_id", "" + jsonObject.optString(("id")));
                    i.putExtra("titleLabel", "" + jsonObject.optString("show_title"));
                    i.putExtra("type", "" + jsonObject.optString("show_type"));

                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;


            }

        } catch (Exception e) {
            // Any exception from parsing or launching is printed and dropped, so a bad payload
            // opens nothing.
            e.printStackTrace();
        }
    }

    //app 在不在前台处理消息
    private void processCustomMessage(Context context, Bundle bundle) {
        // Runs when a notification arrives. Type 1 repeats the login/exit restart when the app is
        // in front. Any other type, including a missing one read as 0, posts SYStem_Red_Dot to the
        // current activity's event bus when in front. An app in the background is left untouched.
        activityLifecycleCallbacks = (ActivityLifecycleCallbacks) App.activityLifecycleCallbacks;
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            // An unparseable extra throws here and is caught below, so nothing happens.
            JSONObject jsonObject = new JSONObject(extra);
            //登录与退出
            if (jsonObject.optInt("type") == 1) {
                if (activityLifecycleCallbacks.isFront()) {
                    JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    bundle.getString(JPushInterface.EXTRA_ALERT);
                    Intent i = new Intent(activityLifecycleCallbacks.current(), MainActivity.class);
                    i.putExtra("onClick", false);
                    // 清空Activity栈
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    showExitPopupOnMain(context);
                    context.startActivity(i);
                }
            } else {
                if (activityLifecycleCallbacks.isFront()) {
                    EventBusActivityScope.getDefault(activityLifecycleCallbacks.current()).post(ConfigUtils.SYStem_Red_Dot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Shows the exit popup once the restarted MainActivity is resumed.
    private static void showExitPopupOnMain(Context context) {
        // Registers an app-wide lifecycle listener that ignores every resume except that of a
        // non-finishing MainActivity. On that first match it unregisters itself and shows the
        // exit-login popup, so each call yields at most one popup.
        final Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Skipping finishing instances keeps the popup off an activity that is going away,
                // and the listener stays registered for the next resume.
                if (!(activity instanceof MainActivity) || activity.isFinishing()) {
                    return;
                }
                // Unregistering first makes the listener one-shot; without it, every later
                // MainActivity resume would show another popup.
                app.unregisterActivityLifecycleCallbacks(this);
                ExitLoginPopWindow exitLoginPopWindow = new ExitLoginPopWindow(activity);
                // Neither an outside touch nor the back key dismisses the popup, and it does not
                // shift up for the keyboard.
                new XPopup.Builder(activity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .moveUpToKeyboard(false)
                        .asCustom(exitLoginPopWindow)
                        .show();
            }

            // The remaining lifecycle callbacks are required by the interface and do nothing.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


}

// Stand-in for Fragmentation's EventBusActivityScope (cn.webdemo.com.supporfragment.eventbusactivityscope):
// one EventBus per Activity, dropped when that Activity is destroyed.
package cn.webdemo.com.supporfragment.eventbusactivityscope;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EventBusActivityScope {
    private static final Map<Activity, EventBus> sBuses = new HashMap<>();
    private static Application sApplication;

    public static synchronized EventBus getDefault(Activity activity) {
        if (sApplication != activity.getApplication()) {
            sApplication = activity.getApplication();
            sApplication.registerActivityLifecycleCallbacks(new Callbacks());
        }
        EventBus bus = sBuses.get(activity);
        if (bus == null) {
            bus = new EventBus();
            if (!activity.isDestroyed()) {
                sBuses.put(activity, bus);
            }
        }
        return bus;
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (EventBusActivityScope.class) {
                sBuses.remove(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
    }
}

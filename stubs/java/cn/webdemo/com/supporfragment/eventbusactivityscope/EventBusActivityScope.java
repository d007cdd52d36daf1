// Stand-in for Fragmentation's EventBusActivityScope (cn.webdemo.com.supporfragment.eventbusactivityscope):
// one bus shared by all activities of the app: the app posts in one activity for subscribers in another
// (note saved -> question page, pager hand-in -> question grid, log out -> tab fragments).
package cn.webdemo.com.supporfragment.eventbusactivityscope;

import android.app.Activity;
import android.app.Application;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

public class EventBusActivityScope {
    private static final Map<Application, EventBus> sBuses = new WeakHashMap<>();

    public static synchronized EventBus getDefault(Activity activity) {
        EventBus bus = sBuses.get(activity.getApplication());
        if (bus == null) {
            bus = new EventBus();
            sBuses.put(activity.getApplication(), bus);
        }
        return bus;
    }
}

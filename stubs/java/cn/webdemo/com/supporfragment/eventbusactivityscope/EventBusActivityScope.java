// Stand-in for Fragmentation's EventBusActivityScope (cn.webdemo.com.supporfragment.eventbusactivityscope):
// one bus shared by all activities: the app posts in one activity for subscribers in another
// (note saved -> question page, pager hand-in -> question grid, log out -> tab fragments).
package cn.webdemo.com.supporfragment.eventbusactivityscope;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class EventBusActivityScope {

    public static EventBus getDefault(Activity activity) {
        return EventBus.getDefault();
    }
}

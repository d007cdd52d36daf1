// Stand-in for JMessage's MessageEvent (cn.jpush.im.android.api.event): an incoming IM message event.
package cn.jpush.im.android.api.event;

public class MessageEvent {
}

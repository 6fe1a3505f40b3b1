/*
 * Static pass-throughs to EventBus.getDefault() for registering, posting, checking and
 * unregistering, so every caller here shares one bus.
 */
package cn.wellabex.mobilegames.mixed.data;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static void register(Object getter) {
        EventBus.getDefault().register(getter);
    }

    public static void post(Object pusher) {
        EventBus.getDefault().post(pusher);
    }

    public static boolean isRegistered(Object livePusher) {
        return EventBus.getDefault().isRegistered(livePusher);
    }

    public static void unregister(Object getter) {
        EventBus.getDefault().unregister(getter);
    }
}

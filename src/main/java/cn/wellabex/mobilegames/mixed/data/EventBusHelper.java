package cn.wellabex.mobilegames.mixed.data;

/**
 * Static pass-throughs to the shared greenrobot EventBus instance for registering, posting and
 * unregistering.
 */
public class EventBusHelper {

    public static void register(Object getter) {
        org.greenrobot.eventbus.c.a().a(getter);
    }

    public static void post(Object pusher) {
        org.greenrobot.eventbus.c.a().c(pusher);
    }

    public static boolean isRegistered(Object livePusher) {
        return org.greenrobot.eventbus.c.a().b(livePusher);
    }

    public static void unregister(Object getter) {
        org.greenrobot.eventbus.c.a().d(getter);
    }
}

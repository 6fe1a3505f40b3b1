/*
 * Holds one lazily created, process-wide map behind a synchronized getInstance. clear() empties
 * the map in place, while release() also drops the instance so the next getInstance builds a fresh
 * one.
 */
package cn.wellabex.mobilegames.mixed;

import java.util.HashMap;

/**
 * 进程内的数据缓存. clear() 在退出登录时清空, release() 在退出应用时释放.
 */
public class CacheManager {

    private static CacheManager instance;

    private final HashMap<String, Object> cache = new HashMap<>();

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized void clear() {
        cache.clear();
    }

    public void release() {
        synchronized (CacheManager.class) {
            clear();
            instance = null;
        }
    }
}

/*
 * Runs submitted Runnables on one cached thread pool shared through a lazily created singleton.
 * The pool creates threads as needed and reuses idle ones.
 */
package cn.wellabex.mobilegames.mixed.common.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的共享线程池. 任务不在主线程上运行, 结果由调用方发回主线程.
 */
public class BackgroundExecutor implements Executor {

    private static BackgroundExecutor instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance and one pool.
     */
    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}

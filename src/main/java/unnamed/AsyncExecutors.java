/*
 * Holds one process-wide pair of executors, built once in the static initializer: a thread pool
 * for background work and a BoundedDirectExecutor that runs tasks inline. Android runtimes get
 * their pool from AndroidExecutorFactory, and other JVMs get a cached pool.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AsyncExecutors {
    private static final AsyncExecutors INSTANCE;

    static {
        INSTANCE = new AsyncExecutors();
    }

    private final ExecutorService threadPool;
    private final Executor directExecutor;
    private AsyncExecutors() {
        super();
        final String pname = System.getProperty("java.runtime.name");

        // A missing java.runtime.name property counts as non-Android, so it gets the cached pool.
        if(pname == null ? true : !pname.toLowerCase(Locale.US).contains("android")) {
            this.threadPool = Executors.newCachedThreadPool();
        }
        else {
            this.threadPool = AndroidExecutorFactory.newThreadPool();
        }

        this.directExecutor = new BoundedDirectExecutor((byte) 0);
    }

    public static ExecutorService getThreadPool() {
        return AsyncExecutors.INSTANCE.threadPool;
    }

    static Executor getDirectExecutor() {
        return AsyncExecutors.INSTANCE.directExecutor;
    }
}

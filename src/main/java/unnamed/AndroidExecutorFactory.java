/*
 * Hands out a cached thread pool: idle threads are reused, new ones made on demand.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class AndroidExecutorFactory {
    static ExecutorService newThreadPool() {
        return Executors.newCachedThreadPool();
    }
}

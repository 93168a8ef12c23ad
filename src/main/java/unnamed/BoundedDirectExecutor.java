/*
 * Runs submitted tasks on the caller's thread and counts, per thread, how deeply execute calls are
 * nested, so that tasks submitting tasks cannot recurse without limit.
 */
package unnamed;

import java.util.concurrent.Executor;

// Runs tasks inline on the calling thread up to a nesting depth of 15, then hands them to the thread pool.
final class BoundedDirectExecutor implements Executor {
    /**
     * Per-thread count of execute calls now on the stack; null stands for zero.
     */
    private ThreadLocal<Integer> depth;
    private BoundedDirectExecutor() {
        super();
        this.depth = new ThreadLocal<Integer>();
    }

    BoundedDirectExecutor(byte unused) {
        this();
    }

    private int decrementDepth() {
        Integer i = this.depth.get();
        if(i == null) {
            i = 0;
        }
        i = Integer.valueOf(i.intValue() - 1);
        // Removing the entry at zero, rather than storing 0, leaves nothing behind in the
        // ThreadLocal once a thread's outermost call returns.
        if(i.intValue() == 0) {
            this.depth.remove();
        }
        else {
            this.depth.set(i);
        }

        return i.intValue();
    }

    public final void execute(Runnable command) {
        Integer i = this.depth.get();
        if(i == null) {
            i = 0;
        }
        i = Integer.valueOf(i.intValue() + 1);
        this.depth.set(i);
        try {
            // Example: the sixteenth nested call sees depth 16 and goes to the pool, where it
            // starts again at depth zero on another thread.
            if (i <= 15) {
                command.run();
            }
            else {
                AsyncExecutors.getThreadPool().execute(command);
            }
        } finally {
            // This is in finally so the count drops even when the task throws.
            this.decrementDepth();
        }
    }
}

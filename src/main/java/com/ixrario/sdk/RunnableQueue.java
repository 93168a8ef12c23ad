/*
 * Runs Runnables one at a time: enqueue starts one only when the queue was empty, and each must
 * call poll when done to start the next.
 */
package com.ixrario.sdk;

import java.util.ArrayList;

final public class RunnableQueue {

    private static ArrayList<Runnable> queue = new ArrayList<Runnable>();

    static public void poll() {
        // Removes the finished head first; calling poll on an empty queue throws
        // IndexOutOfBoundsException.
        queue.remove(0);
        if (queue.size() > 0) {
            queue.get(0).run();
        }
    }

    static public void enqueue(Runnable r) {
        queue.add(r);
        if (queue.size() == 1) {
            queue.get(0).run();
        }
    }
}

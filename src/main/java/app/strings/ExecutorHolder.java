/*
 * Holds one shared cached thread pool in a mutable static field.
 */
package app.strings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static ExecutorService executor = Executors.newCachedThreadPool();
}

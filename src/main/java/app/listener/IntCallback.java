/*
 * Callback that reports a chosen position as an int index.
 */
package app.listener;

public interface IntCallback {
    void onSelected(int index);
}

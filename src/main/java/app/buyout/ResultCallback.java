/*
 * A callback that takes one String result.
 */
package app.buyout;

public interface ResultCallback {
    void onResult(String result);
}

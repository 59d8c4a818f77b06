/*
 * A single-method callback that hands a string result back to its caller.
 */
package callback;

public interface StringCallback {
    void onResult(String result);
}

/*
 * Receives an asynchronous result string, or an error code and message.
 */
package app.box;

public interface ResultCallback {

    void onSuccess(String result);
    void onError(int code, String msg);
}

/*
 * Receives a response body on success, otherwise an error message.
 */
package app.box.net;

public interface HttpCallback {
     void onSuccess(String result);
     void onError(String msg);

}

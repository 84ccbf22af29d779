/*
 * Adapts HttpCallback to ResultCallback. Success text passes through unchanged, and every error
 * becomes code 101 with the message. The api argument is ignored.
 */
package app.box;

import app.box.net.HttpCallback;

public class ResponseForwarder implements HttpCallback {
    public final ResultCallback callback;

    public ResponseForwarder(AppBoxApi api, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        callback.onSuccess(data); // 直接透传业务数据
    }

    @Override
    public void onError(String msg) {
        callback.onError(101,msg); // 转换错误类型

    }
}

package com.welvavex.tongyouji.jsbridge;

/**
 * String callback for bridge replies and page responses.
 */
public interface CallBackFunction {

    void onCallBack(String data);

}

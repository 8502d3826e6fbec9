/*
 * Handles one bridge message and replies through the supplied callback.
 */
package com.welvavex.tongyouji.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}

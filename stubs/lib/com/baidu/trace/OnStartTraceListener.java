// Stand-in for the Baidu trace SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.trace;

public interface OnStartTraceListener {

    /** The result of startTrace; code 0 means started. */
    void onTraceCallback(int code, String message);

    /** A message pushed by the service; the stand-in sends none. */
    void onTracePushCallback(byte type, String message);
}

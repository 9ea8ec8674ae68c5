// Stand-in for the Baidu trace SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.trace;

public interface OnStopTraceListener {

    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}

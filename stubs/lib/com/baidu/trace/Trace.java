// Stand-in for the Baidu trace SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.trace;

import android.content.Context;

/** Names the track to record: the service and the entity (device) it belongs to. */
public class Trace {

    final long serviceId;
    final String entityName;
    final int traceType;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.traceType = traceType;
    }
}

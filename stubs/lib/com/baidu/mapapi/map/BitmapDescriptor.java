// Stand-in for the Baidu map SDK (not served by any registry), written for this app,
// with only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * An icon for the map. The SDK turns it into a bitmap; the stand-in keeps the view itself (or the
 * drawable resource), so the marker on screen is the app's own view and can be inspected.
 */
public class BitmapDescriptor {

    private final View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    /** The view to place on the map. A view-based icon can be placed only once. */
    View toView(Context context) {
        if (view != null) {
            return view;
        }
        ImageView image = new ImageView(context);
        image.setImageResource(resourceId);
        return image;
    }
}

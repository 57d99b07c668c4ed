// Stand-in for TwoWayView's TwoWayLayoutManager (the RecyclerView-based TwoWayView is not served
// here; the served twowayview 0.1.4 is the older ListView-like widget without this package). Only
// the members the app uses: the orientation constants passed to TwoWayView.setOrientation.
package org.lucasr.twowayview;

public class TwoWayLayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}

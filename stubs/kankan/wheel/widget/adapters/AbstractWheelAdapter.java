// Stand-in for android-wheel's AbstractWheelAdapter (the variant this app uses, with loop
// settings): gives a WheelView its item count and item views. This WheelView does not loop, so
// the loop settings are declared for the app's adapter but not read. Only the members the app
// uses.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public abstract boolean isNeedLoop();

    public abstract int getInitLoopBase();

    public abstract int getBASE_BUNDLE();
}

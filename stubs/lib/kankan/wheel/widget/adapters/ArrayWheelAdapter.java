// Stand-in for android-wheel's kankan.wheel.widget.adapters.ArrayWheelAdapter (not served by any registry): items of an array shown as text.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    protected final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        // A null item gives "" in this stub; android-wheel calls its toString and throws.
        return item == null ? "" : item.toString();
    }
}

// Stand-in for android-wheel's kankan.wheel.widget.adapters.NumericWheelAdapter (not served by any registry): the numbers min..max as text (optional format), followed by an optional label.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Turns min..max into strings once at construction, so max below min gives no items. The label is
 * added when an item's text is read.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, numbers(minValue, maxValue, format));
    }

    private static String[] numbers(int min, int max, String format) {
        String[] items = new String[Math.max(0, max - min + 1)];
        for (int i = 0; i < items.length; i++) {
            int value = min + i;
            items[i] = format != null ? String.format(format, value) : Integer.toString(value);
        }
        return items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = super.getItemText(index);
        if (text == null || label == null) {
            return text;
        }
        return text + label;
    }
}

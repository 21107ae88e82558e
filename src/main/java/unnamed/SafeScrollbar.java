/*
 * Keeps its own copy of value, visible amount, minimum and maximum in public fields, clamps new
 * values itself and passes the result to the AWT Scrollbar, while the getters read that copy. When
 * the java.vendor property starts with "Microsoft", the getters, setValue and setValues defer to
 * the superclass instead. setValue routes through setValues, the one path that changes the copy;
 * setMinimum, setMaximum and setVisibleAmount only print a warning.
 */
package unnamed;

import java.awt.Scrollbar;

/**
 * Scrollbar that keeps its own values, except on a Microsoft Java VM
 * where the standard implementation is used.
 */
public class SafeScrollbar extends Scrollbar {
    public int value;
    public int maximum;
    public int minimum;
    public int visibleAmount;
    /**
     * Caches the vendor test so the system property is read once per instance; microsoftVm holds
     * the result.
     */
    public boolean vendorChecked = false;
    public boolean microsoftVm = false;

    public SafeScrollbar(int orientation, int value, int visibleAmount, int minimum, int maximum) {
        super(orientation);
        setValues(value, visibleAmount, minimum, maximum);
    }

    private boolean isMicrosoftVM() {
        if (vendorChecked == false) {
            String vendor = System.getProperty("java.vendor");
            if (vendor.startsWith("Microsoft"))
                this.microsoftVm = true;
            this.vendorChecked = true;
        }
        return this.microsoftVm;
    }

    public void setMinimum(int minimum) {
        System.out.println("SBWarning: setMinimum called");
    }

    public void setMaximum(int maximum) {
        System.out.println("SBWarning: setMaximum called");
    }

    public void setVisibleAmount(int visible) {
        System.out.println("SBWarning: setVisibleAmount called");
    }

    public int getMinimum() {
        if (isMicrosoftVM() == true)
            return super.getMinimum();
        else
            return this.minimum;
    }

    public int getMaximum() {
        if (isMicrosoftVM() == true)
            return super.getMaximum();
        else
            return this.maximum;
    }

    public int getVisible() {
        if (isMicrosoftVM() == true)
            return super.getVisible();
        else
            return this.visibleAmount;
    }

    public int getVisibleAmount() {
        return getVisible();
    }

    public int getValue() {
        if (isMicrosoftVM() == true)
            return super.getValue();
        else
            return this.value;
    }

    public void setValue(int value) {
        if (isMicrosoftVM() == true)
            super.setValue(value);
        else {
            int visible;
            int min;
            int max;
            // Reads the three fields under the same lock setValues writes them with, so all three
            // come from one update.
            synchronized (this) {
                visible = this.visibleAmount;
                min = this.minimum;
                max = this.maximum;
            }

            setValues(value, visible, min, max);
        }
    }

    public void setValues(int value, int visible, int minimum, int maximum) {
        if (isMicrosoftVM() == true) {
            super.setValues(value, visible, minimum, maximum);
            return;
        }

        // Clamps in order: range, then visible, then value. Example: value 5, visible 10, minimum
        // 0, maximum 0 gives maximum 1, visible 1, value 0.
        if (maximum <= minimum) {
            maximum = minimum + 1;
        }
        if (visible > maximum - minimum) {
            visible = maximum - minimum;
        }
        if (visible < 1) {
            visible = 1;
        }
        if (value < minimum) {
            value = minimum;
        }
        if (value > maximum - visible) {
            value = maximum - visible;
        }

        // On the first call the stored visibleAmount is still 0 while the clamped one is at least
        // 1, so the constructor always stores and forwards its values; later unchanged calls skip
        // the superclass update.
        synchronized (this) {
            if (value == this.value &&
                visible == this.visibleAmount &&
                minimum == this.minimum &&
                maximum == this.maximum) {
                // No change at all?  Just return.
                return;
            }
            this.value = value;
            this.visibleAmount = visible;
            this.minimum = minimum;
            this.maximum = maximum;
        }

        super.setValues(value, visible, minimum, maximum);
    }
}

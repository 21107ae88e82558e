/*
 * Plain holder of a selected flag, size policy, width and data, defaulting to false, 1, 8 and
 * null, with a field-by-field copy constructor.
 */
package unnamed;

public class ValueFormat {
    public boolean selected;
    public int sizePolicy;
    public int width;
    public Object data;

    public ValueFormat() {
        this.selected = false;
        this.sizePolicy = 1;
        this.width = 8;
        this.data = null;
    }

    public ValueFormat(ValueFormat p) {
        this.selected = p.selected;
        this.sizePolicy = p.sizePolicy;
        this.width = p.width;
        this.data = p.data;
    }
}

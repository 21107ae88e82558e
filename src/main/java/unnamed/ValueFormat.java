package unnamed;

public class ValueFormat {
    public boolean enabled;
    public int weight;
    public int digits;
    public Object value;

    public ValueFormat() {
        this.enabled = false;
        this.weight = 1;
        this.digits = 8;
        this.value = null;
    }

    public ValueFormat(ValueFormat p) {
        this.enabled = p.enabled;
        this.weight = p.weight;
        this.digits = p.digits;
        this.value = p.value;
    }
}

package unnamed;

import java.util.EventObject;

/**
 * The ProgressEvent is fired from the ProgressFrame to indicate a progress change.
 * Receivers do not need to use the value.  It is listed here explicitly so
 * receivers can use this as a true event without having to query for the value.
 */
public class ProgressEvent extends EventObject {
    public int value;

    public ProgressEvent(Object src, int value) {
        super(src);
        this.value = value;
    }
}

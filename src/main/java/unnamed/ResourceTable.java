package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.Hashtable;

/**
 * This class defines a resource table to look up resources and convert them
 * to appropriate values.
 *
 * Value types: 1 = int, 2 = string, 3 = boolean, 4 = font, 5 = color,
 * 6 = image, 7 = any.
 *
 * @see AttributeList
 */
public class ResourceTable {
	// Datafields
    public Hashtable entries = new Hashtable();

    // Constructors, etc.
    /**
     * Make an entry table with basic entries
     */
    public ResourceTable() {
        // Add the basic known names.
        register("background", 1, 5);
        register("foreground", 2, 5);
        register("font", 3, 4);
        // Add other names in derived classes
    }
    public void register(String name, int code, int valueType) {
        ResourceEntry entry = new ResourceEntry();
        entry.name = name;
        entry.code = code;
        entry.valueType = valueType;
        entries.put(name, entry);
    }

    public ResourceEntry lookup(String name) {
        return (ResourceEntry)entries.get(name);
    }

    public void convertAll(AttributeList al) {
        for (int i=0, n=al.size(); i<n; i++) {
            ResourceEntry entry = al.getAttribute(i);
            entry.converted = false;
            ResourceEntry dr = lookup(entry.name);
            if (dr == null) {
                System.out.println("convert(): Unknown resource " + entry.name);
                continue;
            }
            entry.code = dr.code;
            entry.valueType = dr.valueType;
            try {
                convertEntry(entry);
            } catch (NumberFormatException e) {
                // not a number: left unconverted and reported below
            }
            if (!entry.converted) {
                System.out.println("convert(): conversion of "
                               + entry.name + " failed");
            }
        }
    }

    public void convertEntry(ResourceEntry entry) {
    	// If the semantic value type is set,
    	// check whether it's already in its native format.
        switch (entry.valueType) {
        case 3: // boolean
			if (entry.value instanceof Boolean) {
                entry.converted = true;
            }
            else if (entry.value instanceof String) {
				entry.value = new Boolean( (String)entry.value );
				entry.converted = true;
			}
            break;
        case 7: // any
            entry.converted = true;
            break;
        case 5: // color
            if (entry.value instanceof Color) {
                entry.converted = true;
            }
            else if (entry.value instanceof String) {
                String s = (String)entry.value;
                if (s.startsWith("#")) {
                    Integer I = Integer.valueOf(s.substring(1), 16);
                    if (I != null) {
                        entry.value = new Color(I.intValue());
                        entry.converted = true;
                    }
                }
            }
            break;
        case 4: // font
            if (entry.value instanceof Font) {
                entry.converted = true;
            }
            break;
        case 1: // int
            if (entry.value instanceof Integer) {
                entry.converted = true;
            }
            else if (entry.value instanceof String) {
                entry.value = new Integer( (String)entry.value );
                entry.converted = true;
            }
            break;
        case 2: // string
            if (entry.value == null || entry.value instanceof String) {
                entry.converted = true;
            }
            else {
                entry.value = entry.value.toString();
                entry.converted = true;
            }
            break;
        case 6: // image
            if (entry.value == null || entry.value instanceof Image) {
                entry.converted = true;
            }
            break;
        default:
            /* Do nothing */
        }
    }

    /**
     * Converts an enum value, given as an Integer or as one of the names
     * in the table names, to an int.
     *
     * @param entry The entry to convert.
     * @param names The table relating the names to their codes.
     */
    public void convertName(ResourceEntry entry, ResourceTable names) {
        if (entry.value instanceof Integer) {
            entry.converted = true;
        }
        else if (entry.value instanceof String) {
            ResourceEntry e = names.lookup((String)entry.value);
            if (e != null) {
                entry.value = new Integer(e.code);
                entry.converted = true;
            }
        }
        // Since this is an Integer, mark it as an int so
        // it will apply correctly.
        if (entry.converted) {
            entry.valueType = 1;
        }
    }
}

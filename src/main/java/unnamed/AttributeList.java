package unnamed;

/**
 * A simple list of key value pairs of attributes, to be used when calling
 * {@code sendAttributes(AttributeList)} on a grid.
 * 
 *
 */
public class AttributeList extends ObjectVector implements Cloneable {
	/**
	 * Throws ClassCastException if the element at i was added as something other than a
	 * ResourceEntry.
	 */
	public ResourceEntry getAttribute(int i) {
		return (ResourceEntry) super.get(i);
	}

	/**
	 * @see #putInt(String, int)
	 * 
	 * @param name The name of the attribute to add.
	 * @param value The boolean to set as this attribute's value.
	 */
	public void putBoolean(String name, boolean value) {
		put(name, new Boolean(value));
	}

	/**
	 * @see #putBoolean(String, boolean)
	 * 
	 * @param name The name of the attribute to add.
	 * @param value The integer to set as this attribute's value.
	 */
	public void putInt(String name, int value) {
		put(name, new Integer(value));
	}

	/**
	 * @see #putBoolean(String, boolean)
	 * @see #putInt(String, int)
	 * 
	 * @param name The name of the attribute to add.
	 * @param value The object to set as this attribute's value.
	 */
	public void put(String name, Object value) {
		// Always appends a new entry, so putting the same name twice keeps both entries; nothing
		// is replaced.
		ResourceEntry entry = new ResourceEntry();
		entry.name = name;
		entry.value = value;
		addAttribute(entry);
	}

	public void addAttribute(ResourceEntry specEntry) {
		super.add(specEntry);
	}

	/**
	 * Convenience method, deletes all the attributes in the list. 
	 *
	 */
	public void clearAttributes() {
		super.clear();
	}

	public synchronized Object clone() {
		AttributeList attributelist = (AttributeList) super.clone();
		return attributelist;
	}
}

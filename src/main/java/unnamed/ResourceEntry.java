package unnamed;

/** 
 * This class defines entries in resource tables, and derived tables.
 *
 * @see ResourceTable
 */
public class ResourceEntry {
	public String name;					// The name of the resource
	public int code = 0;				// The resource code of the resource
	public Object value;				// The value associated with this resource
	public int valueType = 0;			// The kind of value expected for this resource
	public boolean converted = false;	// True if the value is converted to
										// correspond with valueType
	public boolean applied = false;		// True if the entry is applied to an object
}

package unnamed;

/**
 * An element that is told its position when an ObjectVector moves it.
 */
public interface Indexed {

	/**
	 * Receives the element's new position after it is moved.
	 */
	public void setIndex(int index);

}

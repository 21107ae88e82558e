package unnamed;

/**
 * Thrown when the OpenView web server has no valid session for the user.
 */
public class SessionException extends Exception
{
	/**
	 * Carries no message; the type alone reports that no valid session exists.
	 */
	public SessionException()
	{
		super();
	}
}

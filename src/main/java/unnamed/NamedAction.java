package unnamed;

/**
 * An action handles launching something, usually an external window.
 * All a NamedAction needs to know is name and the location of the data.
 */
public class NamedAction
{
	public String name;
	public String url;
	public BrowserWindowOptions options;
	
	public NamedAction(String actionName, String dataUrl, BrowserWindowOptions browserOptions)
	{
		name = actionName;
		url = dataUrl;
		options = browserOptions;
	}
	
	public void run()
	{
		if (options!=null)
		{
			System.out.println("Starting action "+name);
			options.open(url);
		}
	}
}

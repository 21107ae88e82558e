/*
 * Fetches the launcher's registration text from two cgi queries and builds from it the named
 * actions, the tabs and the tree rows of each tab. The constructor does the whole job, updating
 * the progress dialog before the fetch and again before the parse. The text is line based, and
 * each line starts with a keyword. Action lines fill the action table, and Tab lines open a tree.
 * List lines add a nesting level, ListItem lines add leaves that refer to actions by name, and
 * closing braces end levels.
 */
package unnamed;

import hp.ov.launcher.Launcher;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Parses the output of the ovlaunchreg cgi.
 */
public class RegistrationLoader
{
	/**
	 * Both values are read once, when the class loads. They only decide whether the UTF8 overflow
	 * explanation is printed after a read failure.
	 */
	public static String awtToolkit = Toolkit.getDefaultToolkit().getClass().toString();
	public static String javaVersion = System.getProperty("java.version");

	public Launcher launcher;
	public Hashtable actions = null;
	public String defaultTabIcon;
	
	public RegistrationLoader(Launcher a)
	{
		launcher = a;

		ProgressFrame progress = launcher.getProgressDialog();
		String msg = LauncherMessages.localize(19,"Reading Registration Information");
		progress.setProgress(msg, 30);
		String registration = null;
		try
		{
			registration = fetchRegistrationData();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// A fetch that throws leaves actions null, so getActions can return null.
		if (registration == null)
			return;
		
		msg = LauncherMessages.localize(14,"Processing Registration Information");
		progress.setProgress(msg, 40);

		try
		{
			// An IOException from the tokenizer stops parsing midway, keeping the actions and tabs
			// read up to that point.
			parseRegistration(registration);
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public Hashtable getActions()
	{
		return actions;
	}

//
// Registration Fetch
//

	/**
	 * Gets the complete text of the registration response.
	 */
	private String fetchRegistrationData()
	{
		// Actions are fetched before items so that, in the joined text, every Action line is
		// parsed before the ListItem lines that look it up by name.
		String path[] = { "/OvCgi/ovlaunchreg.exe?actions",
						  "/OvCgi/ovlaunchreg.exe?items" };
		InputStream stream[] = new InputStream[path.length];
		URL url[] = new URL[path.length];
		StringBuffer bb[] = new StringBuffer[path.length];
		StringBuffer registrations = new StringBuffer();
		boolean detectUtfOverflow = false;
		boolean usingJDK_1_1 = (javaVersion.indexOf("1.1")==0);
		boolean usingSunEvaluationJDK = (awtToolkit.indexOf("sun.awt")!=-1);

		for (int i=0; i <path.length; i++)
		{
			try
			{
				url[i] = new URL(launcher.getCodeBase(), path[i]);
				stream[i] = url[i].openStream();
				bb[i] = new StringBuffer();
			} catch (Exception ex)
			{
				// A source that cannot be opened is skipped, and the result holds only the other
				// one.
				System.out.println("Cannot get stream for regdata input "+i+" "+ex.toString());
				continue;
			}
			
			if (stream[i] != null)
			{
				Throwable caught = null;
				int count = 0;
				try
				{
					stream[i] = new BufferedInputStream(stream[i], 128*1024);
					InputStreamReader utf8 = new InputStreamReader(stream[i],"UTF8");
					BufferedReader reader = new BufferedReader(utf8, 128*1024);

					for(;;)
					{
						count++;
						// The flag is raised only on a Java version starting with 1.1, with a
						// sun.awt toolkit, after more than 16384 characters. It changes only the
						// log message.
						if ((usingSunEvaluationJDK) && (usingJDK_1_1))
						{
							if (count>16*1024)
							{
								detectUtfOverflow = true;
							}
						}
						int ch = reader.read();
						// exit test.
						if (ch==-1)
							break;
						bb[i].append((char)ch);
					};
				} catch(Exception ex)
				{
					caught = ex;
				} catch(InternalError ex)
				{
					caught = ex;
				}

				if (caught != null)
				{
					String kind = (caught instanceof InternalError) ? "Internal Error" : "Exception";
					System.out.println(kind + " detected and mostly HANDLED.");
					caught.printStackTrace();
					if (detectUtfOverflow)
					{
						System.out.println("The "+kind+" detected is a known");
						System.out.println("problem in JDK1.1 and is caused by a");
						System.out.println("buffer overflow while converting UTF8 characters.");
						System.out.println("Please report the problem to Example Monitor support.");
					}
					// After a read failure the partial text is kept. The added newline ends its
					// last line, so that line is not joined to the next source's first one.
					bb[i].append("\n");
					bb[i].toString();
				}

				try
				{
					if (stream[i] != null)
						stream[i].close();
					stream[i] = null;
				} catch (Exception ex) {}
				
				registrations.append(bb[i].toString());
			}
		}

		String result = registrations.toString();
		return result;
	}


//
// Registration Parsing
//
	
	/**
	 * Parses the registration String.
	 */
	private void parseRegistration(String data) throws IOException
	{
		ImageCache icons = new ImageCache(launcher, launcher.getSession());
		TabRegistry tabs = launcher.getHeader();
		TreeComponent tree = null;
		actions = new Hashtable();
		int errors = 0;
		int treeDepth = 0;

		// Prepare the tokenizer for parsing the data from the stream.
		StringReader reader = new StringReader(data);
		StreamTokenizer tokens = new StreamTokenizer(reader);
		// End-of-line tokens are needed by the skip loop at the bottom, which discards the rest of
		// each line.
		tokens.eolIsSignificant(true);
		tokens.commentChar('#');
		// These characters become word characters so that paths and the closing brace come back as
		// word tokens.
		tokens.wordChars('}','}');
		tokens.wordChars(':',':');
		tokens.wordChars('/','/');
		tokens.wordChars('_','_');

		for (;;)
		{
			int token = tokens.nextToken();

			if (token==StreamTokenizer.TT_EOF)
				break;
			// Tokens at the start of a line that are not words, such as numbers, quoted strings,
			// punctuation and the ends of blank lines, are skipped one at a time.
			if (token!=StreamTokenizer.TT_WORD)
			{
				continue;
			}

			String key = tokens.sval; 
			
			if (key.equals("Action"))
			{
				// Action (name, url, windowName, mode, toolbar, location, status, scrollbars, resizable, [width], [height])

				BrowserWindowOptions options = new BrowserWindowOptions(launcher);
				String actionName = null, actionUrl = null;
				tokens.nextToken();
				actionName = tokens.sval;
				tokens.nextToken();
				actionUrl = tokens.sval;

				tokens.nextToken();
				options.setWindowName(tokens.sval);
				tokens.nextToken();
				// The mode must be applied before the five flags because setMode resets them.
				// After that, the flags change only in modes other than full.
				options.setModeName(tokens.sval);

				tokens.nextToken();
				options.setToolbar(tokens.sval);
				tokens.nextToken();
				options.setLocation(tokens.sval);
				tokens.nextToken();
				options.setStatus(tokens.sval);
				tokens.nextToken();
				options.setScrollbars(tokens.sval);
				tokens.nextToken();
				options.setResizable(tokens.sval);

				// Width and height are optional and are read only as numbers. A height is looked
				// for only after a width, and a non-number token here is left to the line skip.
				if (tokens.nextToken()==StreamTokenizer.TT_NUMBER)
				{
					options.setWidth((int)tokens.nval);
					if (tokens.nextToken()==StreamTokenizer.TT_NUMBER)
						options.setHeight((int)tokens.nval);
				}

				// the first registration of a name is kept
				if (actions.get(actionName)==null)
				{
					NamedAction action = new NamedAction(actionName, actionUrl, options);
					actions.put(actionName, action);
				}

			} else
			if (key.equals("ListItem"))
			{
				// ListItem (name, image, action, info)
				String displayName = null;
				String imageName = null;
				String actionName = null;
				String info = null;

				tokens.nextToken();
				displayName = tokens.sval;
				tokens.nextToken();
				imageName = tokens.sval;
				tokens.nextToken();
				actionName = tokens.sval;
				tokens.nextToken();
				info = tokens.sval;

				if ((imageName==null) || (imageName.equals("")))
					imageName = "launcher/leaf.gif";
				Image image = icons.loadImage(imageName);

				NamedAction action = (actionName==null) ? null : (NamedAction)actions.get(actionName);
				// An unknown action is only logged. The row is still added, with a null action, so
				// it launches nothing.
				if (action==null)
				{
					System.out.println("parsing: action " +
						(actionName==null ? "(null)" : actionName) + " not found.");
				}
				// Rows are added only while a tab's tree is open. Before any tab, or after a tab's
				// final closing brace, tree is null and the row is dropped.
				if (tree!=null)
					new TreeItem(tree, displayName, image, treeDepth, action, info);
			} else
			if (key.equals("List"))
			{
				// List (name, image, info)
				String displayName = null;
				String imageName = null;
				String info = null;

				tokens.nextToken();
				displayName = tokens.sval;
				tokens.nextToken();
				imageName = tokens.sval;
				tokens.nextToken();
				info = tokens.sval;

				// List rows without an image take the icon of the most recent Tab line.
				if ((imageName==null) || (imageName.equals("")))
					imageName = defaultTabIcon;
				Image image = icons.loadImage(imageName);

				if (tree!=null)
					new TreeItem(tree, displayName, image, treeDepth, null, info);
				// The List row itself sits at the current depth, and later rows go one level
				// deeper until a closing brace.
				treeDepth++;

			} else
			if (key.equals("}"))
			{
				// Depth trace: Tab sets 1. A List row is added at 1 and raises the depth to 2, and
				// its ListItem rows sit at 2. The first } returns to 1, and the second } reaches
				// 0, which loads the tree's rows and closes it.
				if (--treeDepth==0)
				{
					if (tree!=null)
						tree.loadRows();
					tree=null;
				}
			} else
			if (key.equals("Tab"))
			{
				int capacity = 0;
				String displayName = null;
				String imageName = null;
				String info = null;

				tokens.nextToken();
				displayName = tokens.sval;
				// Capacity is taken only when the token after the name is a number; otherwise it
				// stays 0.
				if (tokens.nextToken()==StreamTokenizer.TT_NUMBER)
					capacity = (int)tokens.nval;
				tokens.nextToken();
				imageName = tokens.sval;
				tokens.nextToken();
				info = tokens.sval;

				if ((imageName==null) || (imageName.equals("")))
					imageName = "launcher/tab.gif";
				
				defaultTabIcon = imageName; // default image for the List entries of this tab.

				Image i = icons.loadImage(imageName);
			    // For a duplicate name, tree keeps its current value. That value is null once the
			    // earlier tab has closed, so the duplicate's rows are dropped.
			    if (tabs.get(displayName)==null)
				{
					tree = tabs.addTab(displayName, i, info);
					tree.setCapacity(capacity);
				} else
				{
					System.out.println("Duplicate tab ignored.");
				}
				
				// Depth restarts at 1 for every Tab line, duplicates included.
				treeDepth = 1;
				
			} else
			if (key.equals("RegErrors"))
			{
				// Counts from all RegErrors lines are summed and shown once, after parsing ends.
				if (tokens.nextToken()==StreamTokenizer.TT_NUMBER)
					errors += (int)tokens.nval;
			} else
			{
				System.out.println("parseRegInfo: Unknown token:"+key);
			}

			// skip the rest of the line
			while ((tokens.ttype !=  StreamTokenizer.TT_EOL) &&
			   	  (tokens.ttype !=  StreamTokenizer.TT_EOF))
			{
				// Every branch ends here. Tokens are read until the end of the line or of the
				// input, which drops extra fields and trailing characters. A branch that has
				// already reached the line end stops at once.
				tokens.nextToken();
			}
		}
		
		if (errors>0)
		{
			reportErrors(errors);
		}
	}


	/**
	 * Shows a dialog with the number of registration errors.
	 */
	private void reportErrors(int count)
	{
		String msg = LauncherMessages.localize(15,"{0} errors found. Please contact\nyour Example Monitor administrator.");
		// MessageFormat fills {0} with the count, so 3 gives a message starting "3 errors found".
		String errors = MessageFormat.format(msg, new Object[]{new Integer(count)});
		String title = LauncherMessages.localize(16,"Registration Errors");
		MessageDialog err = new MessageDialog(StringUtil.frameOf(launcher), title, errors);
		err.show();
	}
}

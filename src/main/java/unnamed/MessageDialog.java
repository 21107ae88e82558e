package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * A dialog showing a message, one line per '\n', with an OK button.
 */
public class MessageDialog extends Dialog implements ActionListener
{
	public Frame hiddenOwner;
	public Button okButton;

	public MessageDialog(Frame parent, String title, String message)
	{
		super(parent != null ? parent : new Frame(), title, false);
		if (parent == null)
			hiddenOwner = (Frame)getParent();

		setLayout(new BorderLayout());
		if (message == null)
			message = "";
		StringTokenizer lines = new StringTokenizer(message, "\n", true);
		Panel text = new Panel();
		text.setLayout(new GridLayout(0, 1));
		boolean lastWasBreak = true;
		while (lines.hasMoreTokens())
		{
			String line = lines.nextToken();
			if (line.equals("\n"))
			{
				if (lastWasBreak)
					text.add(new Label(""));
				lastWasBreak = true;
				continue;
			}
			text.add(new Label(line, Label.CENTER));
			lastWasBreak = false;
		}
		add(text, "Center");

		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
		okButton = new Button("OK");
		okButton.addActionListener(this);
		buttons.add(okButton);
		add(buttons, "South");

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});

		pack();
		Dimension size = getSize();
		Dimension screen = getToolkit().getScreenSize();
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	public void actionPerformed(ActionEvent e)
	{
		close();
	}

	/**
	 * Closes the dialog (and the hidden owner made for it).
	 */
	private void close()
	{
		setVisible(false);
		dispose();
		if (hiddenOwner != null)
			hiddenOwner.dispose();
	}
}

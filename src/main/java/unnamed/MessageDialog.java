/*
 * Builds a modeless dialog over its parent frame. The message is split at newlines into centred
 * labels stacked in one column, with a single OK button below. The button and the window's close
 * box both dispose of the dialog. The constructor packs the dialog but does not show it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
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
	public Button okButton;

	public MessageDialog(Frame parent, String title, String message)
	{
		super(parent, title, false);

		setLayout(new BorderLayout());
		Panel text = new Panel();
		text.setLayout(new GridLayout(0, 1));
		// StringTokenizer skips empty tokens, so blank lines between newlines produce no label.
		StringTokenizer lines = new StringTokenizer(message, "\n");
		while (lines.hasMoreTokens())
			text.add(new Label(lines.nextToken(), Label.CENTER));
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
				dispose();
			}
		});
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}

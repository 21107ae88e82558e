package unnamed;

import hp.ov.launcher.Launcher;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The status line shown below the tab bar.
 */
public class StatusPanel
{
	public Launcher launcher;
	public Panel panel;
	public Label label;

	public StatusPanel(Launcher launcher)
	{
		this.launcher = launcher;
		LauncherSettings settings = launcher.getSettings();

		panel = new Panel();
		panel.setLayout(new BorderLayout());
		label = new Label("", Label.LEFT);
		if (settings != null)
		{
			panel.setBackground(settings.getBackgroundColor());
			panel.setForeground(settings.getForegroundColor());
			label.setBackground(settings.getBackgroundColor());
			label.setForeground(settings.getForegroundColor());
			label.setFont(settings.getFont());
		}
		panel.add(label, "Center");
	}

	/**
	 * The Panel shown in the applet.
	 */
	public Panel getPanel()
	{
		return panel;
	}

	/**
	 * Shows the message; null shows nothing.
	 */
	public void setMessage(String message)
	{
		label.setText(message == null ? "" : message);
	}
}

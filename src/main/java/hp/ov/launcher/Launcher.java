/*
 * Builds and runs the launcher applet. init reads settings, tries to open a server session, then
 * lays out a tab bar, a status panel and, in one display mode, a row of buttons, while a
 * ProgressFrame reports each stage. The layout goes either in the applet itself or in a separate
 * MainFrame. The buttons call back into actionPerformed, which looks up a NamedAction in the table
 * loaded by RegistrationLoader and runs it. start and stop only show or hide the separate frame,
 * and the components are exposed through public fields and getters.
 */
package hp.ov.launcher;

import hp.ov.session.Session;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;

import unnamed.LauncherMessages;
import unnamed.LauncherSettings;
import unnamed.MainFrame;
import unnamed.NamedAction;
import unnamed.ProgressFrame;
import unnamed.RegistrationLoader;
import unnamed.StatusPanel;
import unnamed.TabRegistry;

/**
 * Launcher applet.
 * This is the top level object for the launcher
 * applet.  It contains references to most of
 * the objects that make up the launcher.
 */
public class Launcher extends Applet implements ActionListener {
    // Components.
    public MainFrame frame;
    /**
     * Stays null when the Session constructor throws, so callers of getSession must accept a null
     * result.
     */
    public Session session;
    public TabRegistry header;
    public StatusPanel statusPanel;
    public RegistrationLoader actions;
    public LauncherSettings settings;
    public ProgressFrame progressDialog;

    public Image logo = null;

    /**
     * Initialize the launcher applet.
     */
    public void init() {
        super.init();

        // Created first because buildLayout, finishLayout and getParameterInfo all read the
        // display mode, colours or frame size from it.
        this.settings = new LauncherSettings(this);

        try {
            // Any failure while building the session is caught and only logged, leaving session
            // null and letting init go on without one.
            this.session = new Session(this);
        } catch (Exception e) {
            System.out.println("Launcher: No session");
        }

        // The values passed to setProgress below rise 10, 35, 90, 100, and the dialog is closed
        // only after the last one.
        this.progressDialog = new ProgressFrame(LauncherMessages.localize(13, "Launcher Initialization"));
        this.progressDialog.setProgress(LauncherMessages.localize(1, "Creating Components"), 10);

        // Layout is built before RegistrationLoader runs, so header and statusPanel are already
        // set when the loader receives this applet. The button listeners added here use actions
        // only when a button is clicked.
        buildLayout();

        this.progressDialog.setProgress(LauncherMessages.localize(2, "Getting Registration Information"), 35);
        this.actions = new RegistrationLoader(this);

        this.progressDialog.setProgress(LauncherMessages.localize(3, "Displaying Browser"), 90);

        // Runs last, so the tabs and the frame are shown only after every component and the
        // registration data are in place.
        finishLayout();
        this.progressDialog.setProgress(LauncherMessages.localize(4, "Initialization Complete"), 100);
        this.progressDialog.close();
    }

    /**
     * Start the launcher applet.
     */
    public void start() {
        // frame is non-null only in display mode 3. In other modes the content is drawn on the
        // applet panel and nothing is done here.
        if (this.frame != null) {
            this.frame.setVisible(true);
            // show() follows setVisible(true); with AWT it also brings the window to the front.
            this.frame.show();
        }
    }

    /**
     * Stop the launcher applet.
     */
    public void stop() {
        if (this.frame != null) {
            // The frame is hidden, not disposed, so a later start shows the same window again.
            this.frame.setVisible(false);
        }
    }

    /**
     * Get applet insets.
     * @return Insets
     */
    public Insets getInsets() {
        // Leaves a 5-pixel margin on every side when the layout is drawn on the applet itself.
        return new Insets(5, 5, 5, 5);
    }

    /**
     * Get applet information.
     * @return String with applet information
     */
    public String getAppletInfo() {
        return "Acme OpenView Web Launcher v1.0. Copyright (c) 1997 Acme Corporation";
    }

    /**
     * Get parameter information.
     * @return String[][] with parameter information
     */
    public String[][] getParameterInfo() {
        // The parameter table comes from LauncherSettings rather than being listed here.
        return this.settings.getParameterInfo();
    }

    /**
     * Handle actions.
     * @param e Action event
     */
    public void actionPerformed(ActionEvent e) {
        // Commands are the strings set on the three buttons in buildLayout; any other command is
        // ignored.
        String action = e.getActionCommand();
        if (action.equals("newWindow")) {
            openWebWindow();
        } else if (action.equals("showFrame")) {
            openJavaWindow();
        } else if (action.equals("helpButton")) {
            openHelp();
        }
    }

    /**
     * Get session.
     * @return Session
     */
    public Session getSession() {
        return this.session;
    }

    /**
     * Get header view.
     * @return Header view
     */
    public TabRegistry getHeader() {
        return this.header;
    }

    /**
     * Get status panel.
     * @return Status panel
     */
    public StatusPanel getStatusPanel() {
        return this.statusPanel;
    }

    /**
     * Get progress dialog.
     * @return Progress dialog
     */
    public ProgressFrame getProgressDialog() {
        return this.progressDialog;
    }

    /**
     * Get settings.
     * @return Settings
     */
    public LauncherSettings getSettings() {
        return this.settings;
    }

    private void buildLayout() {
        Panel rlayout = null;
        Panel hlayout = null;
        Panel app = null;

        // If in a frame, use a window.  Otherwise, draw
        // directly to applet panel itself.
        if (this.settings.getDisplayMode() == 3) {
            // Mode 3 puts everything in a separate MainFrame titled with the short host name.
            // Every other mode draws on the applet panel and clears frame.
            this.frame = createFrame();
            rlayout = this.frame.getContent();
        } else {
            this.frame = null;
            rlayout = this;
        }

        rlayout.setLayout(new BorderLayout());
        rlayout.setBackground(this.settings.getBackgroundColor());
        rlayout.setForeground(this.settings.getForegroundColor());

        // Create header.
        this.header = new TabRegistry(this);
        // The tab bar takes the Center region, so it gets all the space not used by the South
        // panel.
        rlayout.add(this.header.getTabBar(), "Center");

        this.statusPanel = new StatusPanel(this);
        hlayout = this.statusPanel.getPanel();

        // Only mode 1 gets the button row. Other modes add the status panel alone, and only if
        // StatusPanel supplied one.
        if (this.settings.getDisplayMode() != 1) {
            // If we have a status panel...
            if (hlayout != null) {
                rlayout.add(hlayout, "South");
            }
        }
        // Else show the window buttons below.
        else {
            // If we have a status panel...
            if (hlayout != null) {
                // A wrapper panel is needed only when the status panel and the button row must
                // share the single South slot.
                app = new Panel();
                app.setLayout(new BorderLayout(5, 5));
            }
            // Create the prompt label.
            Label label = new Label(LauncherMessages.localize(5, "Use smaller window?"));
            label.setAlignment(Label.RIGHT);

            // Create the buttons.
            Button windowButton = new Button(LauncherMessages.localize(6, "Browser Window"));
            // These action commands must match the strings tested in actionPerformed.
            windowButton.setActionCommand("newWindow");
            windowButton.addActionListener(this);
            Button frameButton = new Button(LauncherMessages.localize(7, "Java Window"));
            frameButton.setActionCommand("showFrame");
            frameButton.addActionListener(this);
            Button helpButton = new Button(LauncherMessages.localize(8, "Help"));
            helpButton.setActionCommand("helpButton");
            helpButton.addActionListener(this);

            // Create bottom panel.
            Panel southPanel = new Panel();
            southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
            southPanel.add(label);
            southPanel.add(windowButton);
            southPanel.add(frameButton);
            southPanel.add(helpButton);

            // Add to bottom of panel.
            if (app == null) {
                // Without a status panel, the button row goes straight into South. With one, the
                // status panel takes the wrapper's Center above the buttons.
                app = southPanel;
            } else {
                app.add(this.statusPanel.getPanel(), "Center");
                app.add(southPanel, "South");
            }
            rlayout.add(app, "South");
        }
    }

    private void finishLayout() {
        this.header.showTabs();

        // If we are in a frame...
        if (this.frame != null) {
            // Set our size and display.
            this.frame.setSize(this.settings.getFrameWidth(), this.settings.getFrameHeight());
            // The size from settings is applied before show, so the window opens at its configured
            // size.
            this.frame.show();
        }
        // Only mode 2 puts this fixed message in the status panel.
        if (this.settings.getDisplayMode() == 2) {
            if (this.statusPanel != null) {
                String msg = LauncherMessages.localize(9, "Object Views:Access to applications that provide views.");
                this.statusPanel.setMessage(msg);
            }
        }
    }

    private MainFrame createFrame() {
        MainFrame ourFrame = null;
        String title;
        // MessageFormat replaces {0} in the localized title with the short host name from
        // getHostName.
        title = MessageFormat.format(LauncherMessages.localize(10, "Acme OpenView Launcher [{0}]"), new String[] {getHostName()});

        ourFrame = new MainFrame(title);

        this.frame = ourFrame;
        return ourFrame;
    }

    private String getHostName() {
        String hostName = getCodeBase().getHost();
        int dot;

        // A host with no dot, or whose last character is a digit, is returned whole; otherwise
        // only the part before the first dot is kept. For example, alpha.beta.gamma gives alpha,
        // while a dotted numeric host ending in 7 stays unchanged.
        if (((dot = hostName.indexOf('.')) == -1) || Character.isDigit(hostName.charAt(hostName.length() - 1))) {
            return hostName;
        } else {
            return hostName.substring(0, dot);
        }
    }

    //
    // Methods to handle launcher actions (buttons and menus).
    //
    private void openWebWindow() {
        // The three open methods differ only in the action name and the error text. Each looks up
        // a key made from the same fixed prefix plus a name, and returns quietly if the loader has
        // no table.
        Hashtable actionsTable = this.actions.getActions();
        NamedAction action;

        if (actionsTable == null) {
            return;
        }

        // A missing entry is only logged, so a button whose action was not registered does nothing
        // visible.
        if ((action = (NamedAction) actionsTable.get("HP OpenView Launcher:" + "LauncherWebWindow")) == null) {
            System.out.println("Error: No action to start launcher web window");
        } else {
            action.run();
        }
    }

    private void openJavaWindow() {
        Hashtable actionsTable = this.actions.getActions();
        NamedAction action;

        if (actionsTable == null) {
            return;
        }

        if ((action = (NamedAction) actionsTable.get("HP OpenView Launcher:" + "LauncherJavaWindow")) == null) {
            System.out.println("Error: No action to start launcher frame");
        } else {
            action.run();
        }
    }

    private void openHelp() {
        Hashtable actionsTable = this.actions.getActions();
        NamedAction action;

        if (actionsTable == null) {
            return;
        }

        if ((action = (NamedAction) actionsTable.get("HP OpenView Launcher:" + "LauncherHelpButton")) == null) {
            System.out.println("Error: No action to display help");
        } else {
            action.run();
        }
    }
}

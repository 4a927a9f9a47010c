/*
 * Edits a hub of DBMetaData JDBC datasource settings in a non-modal dialog. A list with New,
 * Remove, Up and Down buttons sits on the left and picks the active datasource. Two tabs of fields
 * on the right are bound to whichever DBMetaData is currently active in hubDBMetaData. The JDBC
 * driver and URL fields are editable combo boxes backed by two lazily built hubs of "label: value"
 * samples. Picking a sample copies its value part into the active datasource, and changing the
 * active datasource clears those sample selections. setup runs from the constructor before pack,
 * so every component exists before the dialog is sized.
 */
package com.cyvavan.builder.view;

import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

public class DBMetaDataDialog extends JDialog {
    JTabbedPane tabbedPane;
    /**
     * Shared by every bound component in the dialog; the hub listeners and
     * getJDBCUrlHub/getJDBCDriverHub dereference it, so the constructor must receive a non-null
     * hub.
     */
    protected Hub hubDBMetaData;
    private Hub hubJDBCUrl;
    private Hub hubJDBCDriver;
    /**
     * Kept as a field only so getPanel can point its focus at txtName after both panels are built.
     */
    private OAButton cmdNew;
    private OATextField txtName;

    public DBMetaDataDialog(Frame parent, Hub hubDBMetaData) {
        super(parent, "JDBC Datasource Settings", false);
        this.hubDBMetaData = hubDBMetaData;
        // setup must run before pack, because pack sizes the dialog from the components that setup
        // adds.
        setup();
        pack();
        if (parent != null) setLocationRelativeTo(parent);
    }

    /**
     * Builds the sample hub once and returns the cached instance afterwards, so the two listeners
     * below are registered a single time. Each entry is a display label, a colon, then a URL
     * template with $-placeholders; a few entries carry only a label.
     */
    protected Hub getJDBCUrlHub() {
        if (hubJDBCUrl != null) return hubJDBCUrl;

        hubJDBCUrl = new Hub(String.class);

        hubJDBCUrl.add("Derby (Embedded): jdbc:derby:$DBDirectory");
        hubJDBCUrl.add("SQL Server (MS): jdbc:sqlserver://$SERVER;port=1433;database=$DATABASE;sendStringParametersAsUnicode=false");
        hubJDBCUrl.add("SQL Server (INET): ");
        hubJDBCUrl.add("SQL Server (WebLogic): "); // jdbc:weblogic:mssqlserver4:<db>[;<attributes>]*
        hubJDBCUrl.add("ORACLE: ");
        hubJDBCUrl.add("MySQL: jdbc:mysql://$Host:3306/$DatabaseName");
        hubJDBCUrl.add("PostgreSQL: jdbc:postgresql://$Host:5432/$DatabaseName");
        hubJDBCUrl.add("ODBC-BRIDGE (Access):jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};Dbq=$FileName");

        // When the user picks a sample, only the part after the label is written into the active
        // datasource's urlJDBC. The call asks OAString.field for fields 2 through 99 of the
        // colon-separated text, and trim removes the space after the label's colon. For "SQL
        // Server (INET): " nothing but blanks follows, so the URL becomes an empty string whether
        // field returns a blank or null.
        hubJDBCUrl.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                Hub h = e.getHub();
                if (h == null) return;
                DBMetaData dbmd = (DBMetaData) hubDBMetaData.getAO();
                if (dbmd == null) return;
                String s = (String) h.getAO();
                // A null active sample is what the reset listener below produces; returning here
                // keeps that reset from overwriting the newly selected datasource's URL.
                if (s == null) return;
                s = OAString.field(s, ":", 2, 99);
                if (s == null) s = "";
                else s = s.trim();
                dbmd.setUrlJDBC(s);
            }
        });
        // Clears the sample selection whenever another datasource becomes active, so the combo
        // does not keep showing the previous datasource's pick. Through the null check above, this
        // never changes the new datasource's value.
        hubDBMetaData.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                hubJDBCUrl.setAO(null);
            }
        });
        return hubJDBCUrl;
    }

    /**
     * Mirrors getJDBCUrlHub for driver class names. It is built once, a pick writes the text after
     * the label into driverJDBC, and switching datasources clears the pick.
     */
    protected Hub getJDBCDriverHub() {
        if (hubJDBCDriver != null) return hubJDBCDriver;

        hubJDBCDriver = new Hub(String.class);
        hubJDBCDriver.add("Derby (Embedded): org.apache.derby.jdbc.EmbeddedDriver");
        hubJDBCDriver.add("SQL Server (MS): com.microsoft.sqlserver.jdbc.SQLServerDriver");
        hubJDBCDriver.add("SQL Server (INET): com.inet.tds.TdsDriver");
        hubJDBCDriver.add("SQL Server (WebLogic): weblogic.jdbc.mssqlserver4.Driver");
        hubJDBCDriver.add("ORACLE: oracle.jdbc.driver.OracleDriver");
        hubJDBCDriver.add("MySQL: com.mysql.jdbc.Driver");
        hubJDBCDriver.add("PostgreSQL: org.postgresql.ds.PGSimpleDataSource");
        hubJDBCDriver.add("ODBC-BRIDGE: sun.jdbc.odbc.JdbcOdbcDriver");
        hubJDBCDriver.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                Hub h = e.getHub();
                if (h == null) return;
                DBMetaData dbmd = (DBMetaData) hubDBMetaData.getAO();
                if (dbmd == null) return;
                String s = (String) h.getAO();
                if (s == null) return;
                s = OAString.field(s, ":", 2, 99);
                if (s == null) s = "";
                else s = s.trim();
                dbmd.setDriverJDBC(s);
            }
        });
        hubDBMetaData.addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                hubJDBCDriver.setAO(null);
            }
        });
        return hubJDBCDriver;
    }

    protected void setup() {
        getContentPane().setLayout(new BorderLayout());
        JComponent comp = getPanel();
        comp.setBorder(new EmptyBorder(5, 1, 1, 1));
        comp.setToolTipText("Java Database Connectivity");
        getContentPane().add(comp, BorderLayout.CENTER);

    }

    /**
     * The order of steps matters here. getNavPanel assigns cmdNew and getTabbedPane (through
     * getGeneralPanel) assigns txtName, so the focus link below only works after both calls; run
     * earlier, it would throw a NullPointerException on cmdNew.
     */
    protected JComponent getPanel() {
        JPanel pan = new JPanel(new BorderLayout());
        JPanel p = getNavPanel();
        p.setBorder(new TitledBorder("JDBC DataSources"));
        pan.add(p, BorderLayout.WEST);

        pan.add(getTabbedPane(), BorderLayout.CENTER);

        cmdNew.setFocusComponent(txtName);

        return pan;
    }

    protected JPanel getNavPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // list of datasources

        OAList lst = new OAList(hubDBMetaData, "name", 4, 17);
        JScrollPane span = new JScrollPane(lst);

        panel.add(span, BorderLayout.CENTER);

        // command bar
        JPanel pan = new JPanel();
        pan.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pan.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));

        OAButton cmd = new OAButton(hubDBMetaData, OACommand.NEW);
        cmdNew = cmd;
        cmd.setup();
        pan.add(cmd);

        // close the dialog when ESCAPE is pressed
        cmdNew.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

        cmd = new OAButton(hubDBMetaData, OACommand.REMOVE);
        cmd.setup();
        pan.add(cmd);

        cmd = new OAButton(hubDBMetaData, OACommand.UP);
        cmd.setup();
        pan.add(cmd);

        cmd = new OAButton(hubDBMetaData, OACommand.DOWN);
        cmd.setup();
        pan.add(cmd);

        panel.add(pan, BorderLayout.SOUTH);

        return panel;

    }

    protected JTabbedPane getTabbedPane() {
        JTabbedPane tab = new JTabbedPane();

        JScrollPane scrollPane;

        scrollPane = new JScrollPane(getGeneralPanel());
        tab.add("General", scrollPane);

        scrollPane = new JScrollPane(getOtherPanel());
        tab.add("Other", scrollPane);

        return tab;
    }

    /**
     * Each row follows one pattern: a label at gridwidth 1, then the editor with gridwidth
     * REMAINDER to end the row, then a reset to 1. Skipping the reset would make the next label
     * take a whole row by itself.
     */
    protected JPanel getOtherPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 15));

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        panel.setLayout(gb);

        // layout the screen using a gridBagLayout
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;

        JLabel jlbl;
        OATextField txt;
        OACheckBox chk;

        jlbl = new JLabel("Use Brackets:");
        jlbl.setToolTipText("Should brackets '[' ']' be used for table and column names");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "UseBracket");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Distinct Keyword:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "distinctKeyword", 20);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Treat Blank as Null:");
        jlbl.setToolTipText("Should blanks (string with length 0) be saved as null");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "blanksAsNulls");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Use outer joins escape:");
        jlbl.setToolTipText("Is the JDBC outer join {oj} supported?");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "useOuterJoinEscape");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Boolean true value:");
        jlbl.setToolTipText("Example: TRUE, T, YES, Y, 1, etc.");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "objectTrue", 8);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Boolean false value:");
        jlbl.setToolTipText("Example: FALSE, F, NO, N, 0, etc.");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "objectFalse", 8);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Use Exists:");
        jlbl.setToolTipText("Does database support EXISTS keyword");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "useExists");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Case sensitive:");
        jlbl.setToolTipText("Does database sort/find Strings based on case.");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "caseSensitive");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Lower case function:");
        jlbl.setToolTipText("name of database function to for lowercase");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "lowerCaseFunction", 12);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Autoassign support:");
        jlbl.setToolTipText("Can database auto assign columns (Pkeys)");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "supportsAutoAssign");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Autoassign param value:");
        jlbl.setToolTipText("Param to use when creating columns that are autoassigned. Ex: IDENTITY(1,1)");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "autoAssignValue", 22);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Autoassign type:");
        jlbl.setToolTipText("column type to use when creating columns that are autoassigned. Ex: SERIAL for postgres");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "autoAssignType", 22);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Max varchar:");
        jlbl.setToolTipText("max length of varchar");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "maxVarcharLength", 8);
        txt.setMaximumColumns(12);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // Only this row stretches horizontally, so the text field can widen up to its 12-column
        // maximum. The fill is put back to NONE afterwards so later rows keep their natural
        // widths.
        gc.fill = GridBagConstraints.HORIZONTAL;

        OAResizePanel rp = new OAResizePanel(txt, 80);
        com.cyvavan.jfc.OAResizePanel.DEBUG = false;
        panel.add(rp, gc);

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        jlbl = new JLabel("Fkeys autocreate indexes:");
        jlbl.setToolTipText("Are indexes created for fkeys?");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "fkeysAutoCreateIndex");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Supports Limit:");
        jlbl.setToolTipText("for limiting the maximum amount rows returned");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "supportsLimit");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Supports Fetch First:");
        jlbl.setToolTipText("for limiting the maximum amount rows returned");
        panel.add(jlbl, gc);
        chk = new OACheckBox(hubDBMetaData, "supportsFetchFirst");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(chk, gc);
        gc.gridwidth = 1;

        // An empty label with weight 1 on both axes takes all spare space, which keeps the rows
        // packed at the top-left instead of centered when the tab is larger than its content.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        panel.add(new JLabel(""), gc);

        return panel;
    }

    protected JPanel getGeneralPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 15));

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        panel.setLayout(gb);

        // layout the screen using a gridBagLayout
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;

        int row = 0;
        JLabel jlbl;
        OATextField txt;

        jlbl = new JLabel("Name:");
        panel.add(jlbl, gc);
        // Saved in txtName so the New button can hand focus to the name field, letting a fresh
        // datasource be named right away.
        txt = new OATextField(hubDBMetaData, "name", 20);
        txtName = txt;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        // general information
        jlbl = new JLabel("Description:");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "Description", 32);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(txt, gc);
        gc.gridwidth = 1;

        OAComboBox cbo;

        jlbl = new JLabel("JDBC Driver:");
        panel.add(jlbl, gc);
        // The text field is installed as the combo's editor, so typing edits driverJDBC directly.
        // Choosing a dropdown entry goes through the driver hub's listener instead, which writes
        // the value part into the same property.
        txt = new OATextField(hubDBMetaData, "driverJDBC", 42);
        cbo = new OAComboBox(getJDBCDriverHub(), "", 35);
        cbo.setEditor(txt);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(cbo, gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        jlbl = new JLabel("JDBC URL Format:");
        jlbl.setToolTipText("sample of what JDBC URL needs to look like");
        panel.add(jlbl, gc);
        txt = new OATextField(hubDBMetaData, "urlJDBC", 32);
        cbo = new OAComboBox(getJDBCUrlHub(), "", 35);
        cbo.setEditor(txt);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(cbo, gc);
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(new TitledBorder("Database Type"));
        // The same GridBagConstraints object is shared by the outer panel and this nested panel,
        // so its gridwidth changes also decide where rows break here.
        OAJfcControllerFactory.createAoNotNull(hubDBMetaData, pan);
        ButtonGroup bg = new ButtonGroup();

        OARadioButton rad;
        // Each button writes its integer into databaseType when chosen. REMAINDER after Oracle and
        // after DB2 lays them out as three rows: Derby, SQL Server and Oracle; MySQL, PostgreSQL
        // and DB2; then Other.
        rad = new OARadioButton(hubDBMetaData, "databaseType", 1);
        rad.setText("Derby");
        pan.add(rad, gc);

        rad = new OARadioButton(hubDBMetaData, "databaseType", 2);
        rad.setText("SQL Server");
        pan.add(rad, gc);

        rad = new OARadioButton(hubDBMetaData, "databaseType", 3);
        rad.setText("Oracle");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        rad = new OARadioButton(hubDBMetaData, "databaseType", 5);
        rad.setText("MySQL");
        pan.add(rad, gc);

        rad = new OARadioButton(hubDBMetaData, "databaseType", 7);
        rad.setText("PostgreSQL");
        pan.add(rad, gc);
        gc.gridwidth = 1;

        rad = new OARadioButton(hubDBMetaData, "databaseType", 8);
        rad.setText("DB2");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        rad = new OARadioButton(hubDBMetaData, "databaseType", 0);
        rad.setText("Other");
        pan.add(rad, gc);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(pan, gc);

        gc.gridwidth = 1;

        jlbl = new JLabel("Notes:");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(jlbl, gc);

        OATextArea txta = new OATextArea(hubDBMetaData, "note", 3, 22);
        txta.setLineWrap(true);
        txta.setWrapStyleWord(true);
        // The notes area is the last row and takes all extra width and height, so resizing the
        // dialog grows the text area rather than the field rows.
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        panel.add(new JScrollPane(txta), gc);

        return panel;
    }

}

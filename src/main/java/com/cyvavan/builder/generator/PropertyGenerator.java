/*
 * Swing window that generates Java source for a pair of properties named "From" plus the entered
 * name and "To" plus the name, of the entered type. It writes name constants, then for each side a
 * getter, a validating setter, an internal setter that fires change events, and isValid and
 * allowEdit methods, pasting in user code typed into three tabs. Pressing Generate shows the text
 * in the large area and copies it to the clipboard.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PropertyGenerator extends JFrame {

    /**
     * txtaCode1, txtaCode2 and txtaCode3 hold code inserted into the internal setter, isValid and
     * allowEdit bodies; txta receives the output.
     */
    JTextField txtName, txtType;
    JTextArea txta, txtaCode1, txtaCode2, txtaCode3;
    
    public PropertyGenerator() {
        getContentPane().setLayout(new BorderLayout());
        
        txtName = new JTextField(20);
        txtType = new JTextField(20);
        
        

        txtaCode1 = new JTextArea("", 6, 18);
        txtaCode2 = new JTextArea("", 6, 18);
        txtaCode3 = new JTextArea("", 6, 18);
        txta = new JTextArea("", 15, 25);
        
        
        
        JPanel p = new JPanel(new FlowLayout());
        p.add(new JLabel("Name:"));
        p.add(this.txtName);
        p.add(new JLabel("Type:"));
        p.add(this.txtType);
        
        JTabbedPane tb = new JTabbedPane();
        tb.add("SetProperty", new JScrollPane(this.txtaCode1));
        tb.add("IsValid", new JScrollPane(this.txtaCode2));
        tb.add("AllowEdit", new JScrollPane(this.txtaCode3));
        
        JButton cmd = new JButton("Generate");
        cmd.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // Fields are read as typed with no checks; an empty name still produces text such
                // as "P_From".
                String name = txtName.getText();
                String t = txtType.getText();
                
                String s = "";
                
                String code1 = txtaCode1.getText();
                String code2 = txtaCode2.getText();
                String code3 = txtaCode3.getText();

                String NL = "\n";
                
                // Example: name "Date" gives P_FromDate = "FromDate", P_ToDate = "ToDate" and
                // P_Date = "Date".
                s += "    " + "public static final String P_From" + name + " = "+ '"'+"From" + name + '"'+ ";" + NL;
                s += "    " + "public static final String P_To" + name + " = "+ '"'+"To" + name + '"'+ ";" + NL;

                s += "" + NL;
                s += "    " + "public static final String P_" + name + " = "+ '"'+name + '"'+ ";" + NL;
                s += "" + NL;
                s += "" + NL;
                
                
                
                
                
                // Pass 0 writes the From side with firePC flag false, pass 1 the To side with
                // true; n is the capitalized name, n2 the field name, e.g. "fromDate".
                for (int i=0; i<2; i++) {
                    String n = "From" + name;
                    String n2 = "from" + name;
                    if (i == 1) {
                        n = "To" + name;
                        n2 = "to" + name;
                    }
                
                    String tf = (i == 0) ? "false" : "true";
                    
                    // On the To pass the user code is rewritten with OAString.convert, "from" to
                    // "to" and "From" to "To", so code written for the From side serves the To
                    // side; the first pass must use the original text, which is why this happens
                    // only when i is 1.
                    if (i == 1) {
                        if (code1 != null) {
                            code1 = OAString.convert(code1, "from", "to");
                            code1 = OAString.convert(code1, "From", "To");
                        }
                        if (code2 != null) {
                            code2 = OAString.convert(code2, "from", "to");
                            code2 = OAString.convert(code2, "From", "To");
                        }
                        if (code3 != null) {
                            code3 = OAString.convert(code3, "from", "to");
                            code3 = OAString.convert(code3, "From", "To");
                        }
                    }

                    
                    s += "// " + n + " ============================" + NL;

                    s += "    " + "public " + t + " get" + n +"() {" + NL;
                    s += "        " + "return " + n2 + ";"+NL;
                    s += "    " + "}" + NL;

                    s += "    " + "public void set" + n + "("+t+" newValue) {" + NL;
                    // The generated setter throws OAEditException when isValid rejects the value,
                    // and otherwise delegates to internalSet.
                    s += "        " + "if (!isValid" + n + "(newValue, null)) throw new OAEditException(this, P_"+n+", newValue);" + NL;
                    s += "        " + "internalSet" + n + "(newValue);" + NL;
                    s += "    " + "}" + NL;
                    s += "    " + "private void internalSet" + n + "("+t+" newValue) {" + NL;
                    s += "        " + t+" old = this." + n2 + ";" + NL;
                    s += "        " + "this." + n2 + " = newValue;" + NL;
                    s += "        " + "firePropertyChange(" + "P_" + n + ", old, newValue);" + NL;
                    // Both sides pass the same OALinkPropertyDef constant built from the bare
                    // name; only the boolean tells them apart.
                    s += "        " + "firePC(" + tf + ", OALinkPropertyDef.P_" + name + ", old, newValue);" + NL;
                    s += "        " + "if (bUpdating || isLoading()) return;" + NL;
                    s += "        " + "// update other properties here" + NL;
                    // Setter code goes after the bUpdating/isLoading return, so in the generated
                    // class it runs only for normal edits.
                    s += code1 + NL;
                    s += "    " + "}" + NL;


                    s += "    " + "public boolean isValid" + n + "("+t+" newValue, OAMessage msg) {" + NL;
                    s += "        " + "if (isLoading()) return true;" + NL;
                    s += "        " + "if (!allowEdit" + n + "(msg)) return false;" + NL;
                    s += "        " + "// validation code" + NL;
                    s += code2 + NL;
                    s += "        " + "return true;" + NL;
                    s += "    " + "}" + NL;

                    s += "    " + "public boolean allowEdit" + n + "(OAMessage msg) {" + NL;
                    s += "        " + "if (!allowEdit(msg)) return false;" + NL;
                    s += "        " + "// validation code " + NL;
                    s += code3 + NL;
                    s += "        " + "return true;" + NL;
                    s += "    " + "}" + NL;

                    s += " " + NL;
                }
                
                
                
                
                
                // Selecting all and calling copy puts the whole output on the system clipboard;
                // focus then returns to the name field, text selected, for the next entry.
                txta.setText(s);
                txta.selectAll();
                txta.copy();
                
                txtName.requestFocus();
                txtName.selectAll();
                
            }
        });
        p.add(cmd);
        
        // Inputs and button on the left, code tabs on the right, across the top; the output area
        // fills the center.
        getContentPane().add(new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, p, tb), BorderLayout.NORTH);

        getContentPane().add(new JScrollPane(txta));
        txtName.requestFocus();
        // The constructor packs and shows the window itself, so main only needs to create it.
        pack();
        setVisible(true);
    }
    
    public static void main(String[] args) {
        new PropertyGenerator();
    }
}

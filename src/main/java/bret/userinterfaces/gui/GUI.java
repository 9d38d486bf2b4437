package bret.userinterfaces.gui;

import bret.classification.AbstainingMaxClassifier;
import bret.crossvalidation.CrossValidation;
import bret.data.CompleteInteraction;
import bret.data.InteractionReader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 *
 * The graphical user interface for the BRET classification and evaluation software.
 * @see bret.crossvalidation.CrossValidation
 */
public class GUI extends JFrame implements ItemListener {

    /**
     * Null until the first training load. Positive and negative sets are appended into this one
     * array.
     */
    private CompleteInteraction[] training_interactions;
    private CompleteInteraction[] target_interactions;
    private JSeparator sepTrainResult, sepClass1, sepClass2, sepClassResult;
    private JFileChooser fc;
    private JTextArea resultTrainArea, resultClassArea;
    private JPanel resultTrainPanel, resultClassPanel;
    final public static int width = 600;
    final public static int height = 500;
    private CVThread cvThread;
    private JPanel panelTrain, main, panelClass;
    private JRadioButton inputUser, inputTrain;
    private JTextField luci_cutoff, ut, lt, repeats, nrFolds, abstentionRate;
    /**
     * Values set from training. They stay 0.0 until the setters are called.
     */
    private double luci_cutoff_train, ut_train, lt_train;
    /**
     * Holds the tab-separated predictions of the last classification run.
     */
    private String predOutput;
    private JMenuItem saveTraining, saveClassification, quit, clearTraining,
            clearClassification, dataStats;
    private JCheckBoxMenuItem doTraining, doClassification;
    private JCheckBox selectTraining, selectClassification;
    /**
     * Count of interactions loaded per kind. Zero means the next load does not ask about
     * appending.
     */
    private int nr_posTraining, nr_negTraining, nr_class;
    private JTextField filepath_n,  filepath_p,  filepath_c;

    /** Constructor for the GUI. */
    public GUI() {

        // Makes option panes use English button labels whatever the platform locale.
        JOptionPane.setDefaultLocale(new Locale("en", "US"));
        
        // The window listener in initGui decides whether to exit, so the default close action must
        // do nothing.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // initGui ends with the modal choice dialog. Panel visibility is therefore already set by
        // the user when the frame is sized and shown.
        initGui();  //Initializes the interface
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        // Centers the frame. On a 1920x1080 screen, posX = 960 - 300 = 660 and posY = 540 - 250 =
        // 290.
        int posX = (int) (screenWidth / 2 - width / 2.0);
        int posY = (int) (screenHeight / 2 - height / 2.0);
        // The top edge is kept at least 100 pixels down. On a 600-pixel-high screen, posY would be
        // 50 and becomes 100.
        setBounds(posX, Math.max(posY, 100), width, height);   //Set the JFrame to the calculated values
        // Replaces the fixed height of 500 with one computed from the visible panels. The width
        // stays 600.
        setSize();
        setVisible(true);   //Show the interface to the user
        // setSelected does not fire the menu's ActionListener. The menu ticks follow the opening
        // dialog's choices without toggling the panels a second time.
        if (panelTrain.isVisible()) {     //If training is selected
            doTraining.setSelected(true);   //Select checkboxes
        }
        if (panelClass.isVisible()) {     //If classification is selected
            doClassification.setSelected(true);   //Select checkboxes
        }
    }

    /** Choose in the beginning, which methods should be started immediately. */
    private void chooseInitialMethods() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(4, 4, 4, 4);  //white space around components
        panel.add(new JLabel("<html>Please choose the methods you want to perform. <br> You can also select methods later using the <i>Methods</i> menu.</html>"), c);
        c.gridy++;

        selectTraining = new JCheckBox("Training");
        selectClassification = new JCheckBox("Classification");
        selectTraining.addItemListener(this);
        selectClassification.addItemListener(this);

        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.BOTH;
        panel.add(selectTraining, c);
        c.gridy++;
        panel.add(selectClassification, c);
        
        JOptionPane.showMessageDialog(this, panel, "Starting software ...", JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Only the two checkboxes of the opening dialog are registered here. The separators between
     * the panels are shown only while both panels are visible.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getItemSelectable();
        if (source == selectTraining) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                panelTrain.setVisible(true);    //Also allow training
                if (panelClass.isVisible()) {
                    sepClass1.setVisible(true);
                    sepClass2.setVisible(true);
                }
            } else {
                panelTrain.setVisible(false);   //Do not allow training
                sepClass1.setVisible(false);
                sepClass2.setVisible(false);
            }
        } else if (source == selectClassification) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                panelClass.setVisible(true);    //Also allow classification
                if (panelTrain.isVisible()) {
                    sepClass1.setVisible(true);
                    sepClass2.setVisible(true);
                }
            } else {
                panelClass.setVisible(false);   //Do not allow classification
                sepClass1.setVisible(false);
                sepClass2.setVisible(false);
            }
        }
    }

    /** Initialize the interface. */
    public void initGui() {
        setTitle("iBRET");
        fc = new JFileChooser();
        main = new JPanel(new GridBagLayout());
        setJMenuBar(generateMainMenus());
        // The content sits in a scroll pane, so panels taller than the frame can still be reached.
        JScrollPane scroll = new JScrollPane(main);

        //Make sure the user really wants to exit (if the x in the title bar is chosen)
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                if (JOptionPane.showConfirmDialog(GUI.this, "Do you want to exit the program?", "Program exits", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    System.exit(0);
                }
            }
        });

        setContentPane(scroll);

        //Set some layout...
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.insets = new Insets(4, 4, 4, 4);  //white space around components
        c.weighty = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;

        // Order matters. initClassificationPanel reads panelTrain.isVisible(), so the training
        // panel has to exist first. Both calls share c, so the rows the training panel advances
        // place the classification panel below it (row 21).
        initTrainingPanel(c);
        initClassificationPanel(c);

        // Called last because its checkbox listeners touch both panels and the separators between
        // them. The dialog is modal, so the constructor waits here until the user closes it.
        chooseInitialMethods();
}

    /** Sets up the panel for the training part of the process.
     *
     * @param c GridBagConstraints object used for layouting.
     */
    public void initTrainingPanel(GridBagConstraints c) {
        panelTrain = new JPanel(new GridBagLayout());
        panelTrain.setVisible(false);
        main.add(panelTrain, c);
        panelTrain.add(new JLabel("Training: "), c);
        c.gridy++;
        panelTrain.add(createDataLoadPanel(true, true), c);
        // Row numbers only order the components, and empty rows take no space. The steps of 5 and
        // 10 leave gaps without adding height.
        c.gridy += 5;
        panelTrain.add(createDataLoadPanel(false, true), c);
        c.gridy += 5;
        panelTrain.add(createCrossvalidationPanel(), c);
        c.gridy += 10;

        // This fill setting stays on the shared c and carries into initClassificationPanel.
        c.fill = GridBagConstraints.HORIZONTAL;
        sepTrainResult = new JSeparator(JSeparator.HORIZONTAL);
        sepTrainResult.setVisible(false);
        panelTrain.add(sepTrainResult, c);

        resultTrainPanel = new JPanel(new GridBagLayout());
        resultTrainPanel.setVisible(false);
        panelTrain.add(resultTrainPanel, c);
        GridBagConstraints cTmp = new GridBagConstraints();

        //Set layout
        cTmp.gridx = 0;
        cTmp.gridy = 0;
        cTmp.weightx = 0;
        cTmp.insets = new Insets(4, 4, 4, 4);  //white space around components
        cTmp.fill = GridBagConstraints.HORIZONTAL;
        cTmp.gridwidth = 3;

        // 12 rows by 40 columns.
        resultTrainArea = new JTextArea(12, 40);
        resultTrainArea.setMargin(new Insets(4, 4, 4, 4));
        resultTrainArea.setEditable(false);

        resultTrainPanel.add(resultTrainArea, cTmp);
        cTmp.gridwidth = 1;
        // The Save button goes in column 3, to the right of the area spanning columns 0 to 2.
        cTmp.gridx += 3;
        JButton saveButton = new JButton("Save");
        resultTrainPanel.add(saveButton, cTmp);

        //Lets the user save the text in the text area (results text field)
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveTrainingResults();
            }
        });
    }

    /** Sets up the panel for classifying interactions.
     *
     * @param c GridBagConstraints object used for layouting.
     */
    public void initClassificationPanel(GridBagConstraints c) {
        panelClass = new JPanel(new GridBagLayout());
        main.add(panelClass, c);

        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        sepClass1 = new JSeparator(JSeparator.HORIZONTAL);
        panelClass.add(sepClass1, c);
        c.gridy++;
        sepClass2 = new JSeparator(JSeparator.HORIZONTAL);
        panelClass.add(sepClass2, c);
        // The training panel starts hidden, so at this point the two separators always start
        // hidden.
        if (!panelTrain.isVisible()) {
            sepClass1.setVisible(false);
            sepClass2.setVisible(false);
        }
        c.gridy++;
        panelClass.add(new JLabel("Classification: "), c);
        c.gridy++;

        panelClass.setVisible(false);
        c.gridy++;
        panelClass.add(createDataLoadPanel(true, false), c);
        c.gridy += 5;
        panelClass.add(createClassificationPanel(), c);
        c.gridy += 10;

        c.fill = GridBagConstraints.HORIZONTAL;
        sepClassResult = new JSeparator(JSeparator.HORIZONTAL);
        sepClassResult.setVisible(false);
        panelClass.add(sepClassResult, c);

        resultClassPanel = new JPanel(new GridBagLayout());
        resultClassPanel.setVisible(false);
        panelClass.add(resultClassPanel, c);
        GridBagConstraints cTmp = new GridBagConstraints();

        //Set layout
        cTmp.gridx = 0;
        cTmp.gridy = 0;
        cTmp.weightx = 0;
        cTmp.insets = new Insets(4, 4, 4, 4);  //white space around components
        cTmp.fill = GridBagConstraints.HORIZONTAL;
        cTmp.gridwidth = 3;

        resultClassArea = new JTextArea();
        resultClassArea.setMargin(new Insets(4, 4, 4, 4));
        resultClassArea.setEditable(false);
        
        resultClassPanel.add(resultClassArea);
        cTmp.gridwidth = 1;
        cTmp.gridx += 3;
        JButton saveButton = new JButton("Save");
        resultClassPanel.add(saveButton, cTmp);

        //Lets the user save the text in the text area (results text field)
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                saveClassificationResults();
            }
        });
    }

    /** Creates the panel containing input fields and other elements
     *  to perform cross-validation.
     *
     *  @return A JPanel containing input fields and buttons for cross-validation.
     */
    public JPanel createCrossvalidationPanel() {

        //Set layout
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(4, 4, 4, 4);

        JPanel cvPa = new JPanel(new GridBagLayout());
        cvPa.add(new JLabel("Number of folds: "), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        //The text field for the user to enter the number of folds:
        nrFolds = new JTextField(4);
        nrFolds.setMargin(new Insets(4, 4, 4, 4));
        nrFolds.setEditable(true);
        cvPa.add(nrFolds, c);
        cvPa.setVisible(true);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        cvPa.add(new JLabel("Abstention rate: "), c);

        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        //The text field for the user to enter the abstention rate:
        abstentionRate = new JTextField(4);
        abstentionRate.setMargin(new Insets(4, 4, 4, 4));
        abstentionRate.setEditable(true);
        cvPa.add(abstentionRate, c);
        
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        cvPa.add(new JLabel("# Repeats of CV: "), c);
        
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        repeats = new JTextField(4);
        repeats.setMargin(new Insets(4, 4, 4, 4));
        repeats.setEditable(true);
        cvPa.add(repeats, c);
        
        JButton enter = new JButton("Start");
        JButton stop = new JButton("Stop");
        JButton clear = new JButton("Clear");
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy++;

        JPanel tmp = new JPanel(new GridBagLayout());
        tmp.add(enter);
        tmp.add(stop);
        tmp.add(clear);
        tmp.setVisible(true);
        cvPa.add(tmp, c);
        cvPa.setVisible(true);

        //Start cross-validation with the parameters entered by the user:
        enter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Message dialog if no training data has been loaded
                if (training_interactions == null) {
                    JOptionPane.showMessageDialog(GUI.this, "No training interactions have been loaded.", "Error", JOptionPane.ERROR_MESSAGE);
                } else {
                    CrossValidation cv = new CrossValidation(training_interactions);

                    //Check user-provided parameters:
                    int nrf = -1;
                    double ar = -1;
                    // A blank repeats field means one run.
                    int rep = 1;
                    try {
                        //Get the number of folds from the text field (if possible)
                        nrf = Integer.parseInt(nrFolds.getText());

                        if (nrf <= 0) {
                            JOptionPane.showMessageDialog(GUI.this, "The number of folds has to be positive.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (NumberFormatException ex) {
                        //If the user did not enter a valid number, an error message will be displayed:
                        JOptionPane.showMessageDialog(GUI.this, "The number of folds has to be given as an integer.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    try {
                        //Get the abstention rate from the text field:
                        ar = Double.parseDouble(abstentionRate.getText());
                        if (ar < 0) {
                            JOptionPane.showMessageDialog(GUI.this, "The abstention rate cannot be negative.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        if (ar > 1) {
                            JOptionPane.showMessageDialog(GUI.this, "The abstention rate cannot be larger than 1.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } catch (NumberFormatException ex) {
                        //If the user did not enter a valid number, an error message will be displayed:
                        JOptionPane.showMessageDialog(GUI.this, "The abstention rate has to be numerical.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    
                    if (!(repeats.getText().equals("")))
                    {
                        try {
                            //Get the repeat number from the text field:
                            rep = Integer.parseInt(repeats.getText());
                            if (rep <= 0) {
                                JOptionPane.showMessageDialog(GUI.this, "The number of repeats for the cross-validation has to be at least 1.", "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        } catch (NumberFormatException ex) {
                            //If the user did not enter a valid number, an error message will be displayed:
                            JOptionPane.showMessageDialog(GUI.this, "The number of repeats has to be given as an integer.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    //Execute the cross-validation only if all the user-provided parameters are valid
                    if (nrf > 0 && ar >= 0 && ar <= 1 && rep > 0) {
                        System.out.println(rep);
                        // Earlier results are hidden and the frame shrunk before the new run
                        // starts.
                        resultTrainPanel.setVisible(false);
                        sepTrainResult.setVisible(false);
                        setSize();

                        JOptionPane.showMessageDialog(GUI.this, "Starting cross-validation. This may take some while.", "Starting cross-validation", JOptionPane.PLAIN_MESSAGE);

                        //Start the cross-validation thread:
                        cvThread = new CVThread(nrf, rep, ar, 'A', cv, GUI.this);
                        // The cross-validation runs on its own thread, so this handler returns at
                        // once.
                        cvThread.start();
                    }
                }
            }
        });

        //Reset the fields in the cross-validation panel:
        clear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clearTraining();
            }
        });
        
        stop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (cvThread != null) {
                    // Only sets a flag on the running thread. Before the first Start there is
                    // nothing to stop.
                    cvThread.setStopped(true);
                }
            }
            });
        
        return cvPa;
    }

    /** Resets the training data interface. */
    public void clearTraining() {
        repeats.setText("");
        abstentionRate.setText("");
        nrFolds.setText("");
        resultTrainPanel.setVisible(false);
        sepTrainResult.setVisible(false);
        setSize();
    }

    /** Creates the panel containing input fields and other elements
     *  to perform interaction classification.
     *
     *  @return A JPanel containing input fields and buttons for classification.
     */
    public JPanel createClassificationPanel() {

        //Set layout
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(4, 4, 4, 4);

        JPanel clPa = new JPanel(new GridBagLayout());
        // The user's own values are the default. The training option stays disabled until
        // enableClassificationFromTraining is called.
        inputUser = new JRadioButton("Use user-provided parameters"); //User-provided parameters
        inputUser.setSelected(true);
        inputTrain = new JRadioButton("Use parameters from training");    //Parameters from training
        inputTrain.setEnabled(false);

        ButtonGroup group = new ButtonGroup();
        group.add(inputUser);
        group.add(inputTrain);

        //Get the event listener:
        ActionListener radioButtonListener = generateRadioButtonListener();

        inputUser.addActionListener(radioButtonListener);
        inputTrain.addActionListener(radioButtonListener);

        c.anchor = GridBagConstraints.WEST;
        clPa.add(inputUser, c);
        c.gridy++;
        clPa.add(inputTrain, c);

        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        clPa.add(new JLabel("Luciferase cutoff:                          "), c);


        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        //The text field for luciferase cutoff:
        luci_cutoff = new JTextField(6);
        luci_cutoff.setMargin(new Insets(4, 4, 4, 4));
        luci_cutoff.setEditable(true);
        clPa.add(luci_cutoff, c);
        clPa.setVisible(true);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        clPa.add(new JLabel("Upper threshold of grey area:       "), c);

        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        //The text field for upper threshold:
        ut = new JTextField(6);
        ut.setMargin(new Insets(4, 4, 4, 4));
        ut.setEditable(true);
        clPa.add(ut, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        clPa.add(new JLabel("Lower threshold of grey area:       "), c);

        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        //The text field for lower threshold:
        lt = new JTextField(6);
        lt.setMargin(new Insets(4, 4, 4, 4));
        lt.setEditable(true);
        clPa.add(lt, c);

        JButton enter = new JButton("Start");
        JButton clear = new JButton("Clear");
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy++;

        JPanel tmp = new JPanel(new GridBagLayout());
        tmp.add(enter);
        tmp.add(clear);
        tmp.setVisible(true);
        clPa.add(tmp, c);
        clPa.setVisible(true);

        enter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Message dialog if no interactions have been loaded
                if (target_interactions == null) {
                    JOptionPane.showMessageDialog(GUI.this, "No interactions have been loaded for classification.", "Error", JOptionPane.ERROR_MESSAGE);
                } else {
                    // A value stays 0 when its field cannot be parsed. validInput is then already
                    // false, so the 0 is never used.
                    double lucValue = 0;
                    double utValue = 0;
                    double ltValue = 0;
                    boolean validInput = true;

                    //Check user-provided parameters:
                    try {
                        //Get the luciferase cutoff from the text field:
                        lucValue = Double.parseDouble(luci_cutoff.getText());

                        // Zero is accepted; only negative cutoffs are rejected.
                        if (lucValue < 0) {
                            JOptionPane.showMessageDialog(GUI.this, "The luciferase cutoff has to be positive.", "Error", JOptionPane.ERROR_MESSAGE);
                            validInput = false;
                        }
                    } catch (NumberFormatException ex) {
                        //If the user did not enter a valid number, an error message will be displayed:
                        JOptionPane.showMessageDialog(GUI.this, "The luciferase cutoff has to be numerical.", "Error", JOptionPane.ERROR_MESSAGE);
                        validInput = false;

                    }
                    // The upper threshold has no range check of its own; it is only compared with
                    // the lower one below.
                    try {
                        //Get the upper threshold from the text field (if possible):
                        utValue = Double.parseDouble(ut.getText());

                    } catch (NumberFormatException ex) {
                        //If the user did not enter a valid number, an error message will be displayed:
                        JOptionPane.showMessageDialog(GUI.this, "The upper threshold has to be numerical.", "Error", JOptionPane.ERROR_MESSAGE);
                        validInput = false;
                    }
                    try {
                        //Get the lower threshold from the text field (if possible):
                        ltValue = Double.parseDouble(lt.getText());

                        // Equal thresholds are allowed. For example, lower 0.3 with upper 0.5
                        // passes, and lower 0.6 with upper 0.5 is rejected.
                        if (ltValue > utValue) {
                            JOptionPane.showMessageDialog(GUI.this, "The lower threshold has to be less than or equal to the upper threshold.", "Error", JOptionPane.ERROR_MESSAGE);
                            validInput = false;
                        }

                    } catch (NumberFormatException ex) {
                        //If the user did not enter a valid number, an error message will be displayed:
                        JOptionPane.showMessageDialog(GUI.this, "The lower threshold has to be numerical.", "Error", JOptionPane.ERROR_MESSAGE);
                        validInput = false;
                    }
                    //Execute the classification only if all the user-provided parameters are valid.
                    if (validInput) {
                        resultClassPanel.setVisible(false);
                        sepClassResult.setVisible(false);
                        setSize();

                        AbstainingMaxClassifier cl = new AbstainingMaxClassifier();
                        cl.setCutoff(lucValue);
                        cl.setLowerThreshold(ltValue);
                        cl.setUpperThreshold(utValue);

                        //Counters to keep of statistics (how many positive, negative, abstained predictions)
                        int p_pred = 0;
                        int n_pred = 0;
                        int a_pred = 0;

                        // Classify each interaction
                        StringBuilder sb = new StringBuilder();
                        // Each output line holds protein1, protein2 and the ratio, tab-separated,
                        // then P, A or N. The sign of the class decides the letter: above 0 is P,
                        // 0 is A, below 0 is N.
                        for (CompleteInteraction inter : target_interactions) {
                            int predClass = cl.classify(inter);
                            // The ratio is read with the same cutoff the classifier was given.
                            double bretRatio = inter.getValue(lucValue);
                            sb.append(inter.getProtein1() + "\t" + inter.getProtein2() + "\t" + bretRatio + "\t");
                            if (predClass > 0) {
                                p_pred++;
                                sb.append("P\n");
                            } else if (predClass == 0) {
                                a_pred++;
                                sb.append("A\n");
                            } else {
                                n_pred++;
                                sb.append("N\n");
                            }
                        }

                        // Replaced on every run, so saving writes only the latest classification.
                        predOutput = sb.toString();

                        String resultText = "Prediction Statistics:\nNumber of positive predictions:\t" + p_pred + "\n"
                                + "Number of negative predictions:\t" + n_pred + "\n"
                                + "Number of abstained predictions:\t" + a_pred + "\n\n"
                                + "To get predictions for individual proteins use the save option.";

                        // The text area shows only the counts. The per-interaction lines reach the
                        // user only through Save.
                        resultClassArea.setText(resultText);

                        resultClassPanel.setVisible(true);
                        sepClassResult.setVisible(true);
                        setSize();
                    }
                }
            }
        });

        //Reset the entries of the classification panel:
        clear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clearClassification();
            }
        });

        return clPa;
    }

    /** Resets the classification user interface. */
    public void clearClassification() {
        lt.setText("");
        ut.setText("");
        luci_cutoff.setText("");
        resultClassPanel.setVisible(false);
        sepClassResult.setVisible(false);

        resultClassArea.setText("");
        setSize();
    }

    /** Sets the width and height of the GUI. */
    public void setSize() {
        int x = this.getBounds().x;
        int y = this.getBounds().y;
        int w = this.getBounds().width;
        int h = 0;
        if (panelTrain.isVisible()) {
            h += 390;
        }
        if (resultTrainPanel.isVisible()) {
            h += 280;
        }
        if (panelClass.isVisible()) {
            h += 375;
        }
        if (resultClassPanel.isVisible()) {
            h += 100;
        }
        setBounds(x, y, w, h);
    }

    /** Creates a DataLoadPanel for a specific kind of data.
     *
     * @param loadPositiveSet Whether this panel should be created to load positive interactions (true) or negative interactions (false)
     * @param doTraining Whether this panel loads training interactions (true) or interactions for classification (false)
     * @return A JPanel used as bridge between interface and data
     */
    public JPanel createDataLoadPanel(boolean loadPositiveSet, boolean doTraining) {

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(4, 4, 4, 4);
        JPanel dataPa = new JPanel(new GridBagLayout());

        if (doTraining) {
            if (loadPositiveSet) {
                dataPa.add(new JLabel("Choose input file for positive reference interactions:  "), c);
            } else {
                dataPa.add(new JLabel("Choose input file for negative reference interactions:  "), c);
            }
        } else {
            dataPa.add(new JLabel("Choose input file for interactions:                               "), c);
        }
        c.gridx++;
        //textfield for displaying the currently chosen file:
        JTextField filepath = new JTextField(10);
        // Stores the path field by kind, so the Data menu's clear items can blank it.
        if (doTraining) {
            if (loadPositiveSet) {
                filepath_p = filepath;
            } else {
                filepath_n = filepath;
            }
        } else {
            filepath_c = filepath;
        }

        filepath.setMargin(new Insets(4, 4, 4, 4));
        filepath.setEditable(false);

        JScrollPane logScrollPane = new JScrollPane(filepath);
        dataPa.add(filepath, c);
        dataPa.add(logScrollPane);
        c.gridx++;
        fc.addChoosableFileFilter(new TxtFilter());
        JButton browse = new JButton("Browse");
        dataPa.add(browse, c);
        c.gridx = 0;
        c.gridy++;

        // The file chosen through this panel's Browse button; each data-load panel keeps its own.
        File[] inputfile = new File[1];

            // Event listener for the file choose button
            browse.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    //Show the file chooser dialog:
                    int returnVal = fc.showOpenDialog(GUI.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        // A file that does not exist clears the selection, so Load then does
                        // nothing.
                        inputfile[0] = fc.getSelectedFile();
                        //Display the name of the chosen file in the textfield, if it actually exists:
                        if (!inputfile[0].exists()) {
                            filepath.setText("File does not exist.");
                            inputfile[0] = null;
                        } else {
                            filepath.setText(inputfile[0].getName() + "\n");
                        }
                    }
                }
            });
        c.gridy += 4;
        c.gridx++;

        // Second button next to each choose buttons to confirm the input file
        JButton enter = new JButton("Load");
        enter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Nothing happens if no file has been chosen
                if (inputfile[0] != null) {
                    try {
                        CompleteInteraction[] interactions = null;
                        try {
                            if (doTraining) {
                                if (loadPositiveSet) {
                                    // Asks for confirmation only when this kind of data was loaded
                                    // before. If the user declines, interactions stays null, so
                                    // nothing is appended and no message is shown. The second
                                    // argument is the label for the reader: 1 for positive
                                    // reference, -1 for negative reference, 0 for interactions to
                                    // classify.
                                    if (nr_posTraining == 0 || JOptionPane.showConfirmDialog(GUI.this, "You already loaded a positive reference set. Repeating the loading step\nwill append the new interactions to the previously loaded ones.\nDo you want to continue?", "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                        interactions = InteractionReader.readInteractions(inputfile[0], 1);
                                        // The per-kind counter only ever grows here. It goes back
                                        // to zero only through the Data menu's clear items.
                                        nr_posTraining += interactions.length;
                                    }
                                } else {
                                    if (nr_negTraining == 0 || JOptionPane.showConfirmDialog(GUI.this, "You already loaded a negative reference set. Repeating the loading step\nwill append the new interactions to the previously loaded ones.\nDo you want to continue?", "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                        interactions = InteractionReader.readInteractions(inputfile[0], -1);
                                        nr_negTraining += interactions.length;
                                    }
                                }
                            } else {
                                if (nr_class == 0 || JOptionPane.showConfirmDialog(GUI.this, "You already loaded a set of interactions for classification. Repeating the\nloading step will append the new interactions to the previously loaded ones.\nDo you want to continue?", "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                    interactions = InteractionReader.readInteractions(inputfile[0], 0);
                                    nr_class += interactions.length;
                                }
                            }
                        } catch (IOException exp) {
                            //An exception was thrown during reading the file. A messagedialog will be displayed:
                            JOptionPane.showMessageDialog(GUI.this, "The selected file could not be found or opened.", "Error", JOptionPane.ERROR_MESSAGE);
                        } catch (Exception exp) {
                            //An exception was thrown during reading the file. A messagedialog will be displayed:
                            JOptionPane.showMessageDialog(GUI.this, "The selected file is in the wrong format.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        if (interactions != null) {
                            String message;
                            //There was some data read from the file:
                            if (doTraining) {
                                if (training_interactions == null) {
                                    training_interactions = interactions;
                                } else {
                                    // Appends by copying into a new array. For example, 120 loaded
                                    // plus 30 new gives 150, with the new ones at indices 120 to
                                    // 149. Positive and negative training sets end up in one
                                    // array.
                                    CompleteInteraction[] tmp = new CompleteInteraction[training_interactions.length + interactions.length];
                                    System.arraycopy(training_interactions, 0, tmp, 0, training_interactions.length);
                                    System.arraycopy(interactions, 0, tmp, training_interactions.length, interactions.length);
                                    training_interactions = tmp;
                                }
                                message = interactions.length + " positive interactions have been loaded.\nThe total number of loaded interactions is now " + training_interactions.length + "\n";
                                if (!loadPositiveSet) {
                                    message = interactions.length + " negative interactions have been loaded.\nThe total number of loaded interactions is now " + training_interactions.length + "\n";
                                }
                            } else {
                                if (target_interactions == null) {
                                    target_interactions = interactions;
                                } else {
                                    CompleteInteraction[] tmp = new CompleteInteraction[target_interactions.length + interactions.length];
                                    System.arraycopy(target_interactions, 0, tmp, 0, target_interactions.length);
                                    System.arraycopy(interactions, 0, tmp, target_interactions.length, interactions.length);
                                    target_interactions = tmp;
                                }
                                message = interactions.length + " interactions have been loaded for classification.\nThe total number of loaded interactions is now " + target_interactions.length + "\n";
                            }

                            //Show how many elements have been read from the file. A messagedialog is shown:
                            JOptionPane.showMessageDialog(GUI.this, message, "Done loading", JOptionPane.PLAIN_MESSAGE);
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(GUI.class.
                                getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        c.gridx++;
        dataPa.add(enter, c);
        c.gridy++;
        JSeparator sep1 = new JSeparator();
        GridBagConstraints c2 = new GridBagConstraints();
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.gridx = 0;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the separator runs to the end of its
        // row.
        c2.gridy = c.gridy;
        c2.gridwidth = 0;
        dataPa.add(sep1, c2);
        dataPa.setVisible(true);
        return dataPa;
    }

    /** Generates the top menu and puts in all JMenuItems and listeners of those menu items.
     *
     * @return A JMenuBar for the GUI
     */
    private JMenuBar generateMainMenus() {
        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        menuBar.add(file);
        file.setMnemonic(KeyEvent.VK_F);
        saveClassification = new JMenuItem("Save classification results");
        saveClassification.setMnemonic(KeyEvent.VK_L);
        saveTraining = new JMenuItem("Save training results");
        saveTraining.setMnemonic(KeyEvent.VK_S);
        quit = new JMenuItem("Quit");
        quit.setMnemonic(KeyEvent.VK_Q);
        file.add(saveTraining);
        file.add(saveClassification);
        file.add(quit);

        JMenu methods = new JMenu("Methods");
        menuBar.add(methods);
        methods.setMnemonic(KeyEvent.VK_M);
        doClassification = new JCheckBoxMenuItem("Classification");
        doClassification.setMnemonic(KeyEvent.VK_C);
        doTraining = new JCheckBoxMenuItem("Training");
        doTraining.setMnemonic(KeyEvent.VK_T);
        methods.add(doTraining);
        methods.add(doClassification);

        JMenu clear = new JMenu("Data");
        menuBar.add(clear);
        clear.setMnemonic(KeyEvent.VK_D);
        clearTraining = new JMenuItem("Clear training data");
        clearTraining.setMnemonic(KeyEvent.VK_R);
        clearClassification = new JMenuItem("Clear classification data");
        clearClassification.setMnemonic(KeyEvent.VK_N);
        dataStats = new JMenuItem("Get statistics for loaded data");
        dataStats.setMnemonic(KeyEvent.VK_E);
        clear.add(clearTraining);
        clear.add(clearClassification);
        clear.add(dataStats);

        // One listener serves every menu item and dispatches on the event source.
        ActionListener menulistener = generateMenuListener();

        quit.addActionListener(menulistener);
        saveTraining.addActionListener(menulistener);
        saveClassification.addActionListener(menulistener);
        doTraining.addActionListener(menulistener);
        doClassification.addActionListener(menulistener);
        clearTraining.addActionListener(menulistener);
        clearClassification.addActionListener(menulistener);
        dataStats.addActionListener(menulistener);
        return menuBar;
    }

    /** Generate an event listener to deal with the selection of types of classification parameters.
     *
     * @return An event listener dealing with the selection of types of classification parameters.
     */
    private ActionListener generateRadioButtonListener() {

        return new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        Object source = e.getSource();
                        //If inputTrain is selected, the threshold fields are set to the values calculated in training
                        //and are not editable by the user:
                        if (source == inputTrain) {
                            luci_cutoff.setEditable(false);
                            luci_cutoff.setText(luci_cutoff_train +"");
                            ut.setEditable(false);
                            ut.setText(ut_train+"");
                            lt.setEditable(false);
                            lt.setText(lt_train+"");
                            //If inputUser is selected, the text fields are set to be empty and the user can edit them:
                        } else if (source == inputUser) {
                            luci_cutoff.setEditable(true);
                            luci_cutoff.setText("");
                            ut.setEditable(true);
                            ut.setText("");
                            lt.setEditable(true);
                            lt.setText("");
                        }
                    }
                });
            }
        };
    }

    /** Generates the event listener for the JMenuItems.
     *
     * @return An ActionListener dealing with selecting a menu item.
     */
    private ActionListener generateMenuListener() {
        return new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        Object source = e.getSource();
                        //Quit
                        if ((source == quit)) {
                            //Ask user if sure to quit, then quit or do nothing
                            if (JOptionPane.showConfirmDialog(GUI.this, "Do you want to exit the program?", "Program exits", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                System.exit(0);
                            }
                            //Save results from training
                        } else if ((source == saveTraining)) {
                            saveTrainingResults();
                            //Save results from classification
                        } else if ((source == saveClassification)) {
                            saveClassificationResults();
                            //Activate/deactivate training
                        } else if ((source == doTraining)) {
                            // Toggles on the panel's current visibility, not on the check item's
                            // state. The constructor aligns the two after the opening dialog.
                            if (panelTrain.isVisible()) {
                                //Deactivate
                                panelTrain.setVisible(false);
                                // Hiding the panel also hides its results and separators, so
                                // setSize stops counting their height.
                                resultTrainPanel.setVisible(false);
                                sepTrainResult.setVisible(false);
                                sepClass1.setVisible(false);
                                sepClass2.setVisible(false);
                            } else {
                                //Activate
                                panelTrain.setVisible(true);
                                if (panelClass.isVisible()) {
                                    sepClass1.setVisible(true);
                                    sepClass2.setVisible(true);
                                }
                            }
                            setSize();
                            //Activate/deactivate classification
                        } else if ((source == doClassification)) {
                            if (panelClass.isVisible()) {
                                //Deactivate
                                panelClass.setVisible(false);
                                resultClassPanel.setVisible(false);
                                sepClassResult.setVisible(false);
                                sepClass1.setVisible(false);
                                sepClass2.setVisible(false);
                            } else {
                                //Activate
                                panelClass.setVisible(true);
                                if (panelTrain.isVisible()) {
                                    sepClass1.setVisible(true);
                                    sepClass2.setVisible(true);
                                }
                            }
                            setSize();
                            //Clear training data
                        } else if (source == clearTraining) {
                            // A full reset. Dropping the data and zeroing the counters means the
                            // next load does not ask about appending. clearTraining then resets
                            // the parameter fields.
                            training_interactions = null;
                            nr_posTraining = 0;
                            nr_negTraining = 0;
                            filepath_p.setText("");
                            filepath_n.setText("");
                            clearTraining();
                            //Clear related classification data
                        } else if (source == clearClassification) {
                            target_interactions = null;
                            nr_class = 0;
                            filepath_c.setText("");
                            clearClassification();
                            //Data statistics
                        } else if (source == dataStats) {
                            // The dialog renders the counts as an HTML table.
                            String message = "<html><table><tr><td>Number of positive reference interactions loaded:</td><td>" + nr_posTraining + "</td></tr>"
                                    + "<tr><td>Number of negative reference interactions loaded:</td><td>" + nr_negTraining + "</td></tr>"
                                    + "<tr><td>Number of interactions loaded for classification:</td><td>" + nr_class + "</td></tr></table></html>\n";
                            JOptionPane.showMessageDialog(GUI.this, message, "Data statistics", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                });
            }
        };
    }

    /** Method saving the results of the training to a file.
     */
    public void saveTrainingResults() {

        // Overwrites the chosen file with the result text and a trailing newline. A write failure
        // is logged and shown in an error dialog.
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File outputfile = fc.getSelectedFile();
            try (BufferedWriter wr = new BufferedWriter(new FileWriter(outputfile))) {
                wr.write(resultTrainArea.getText() + "\n");//Text from result text area (result text field)
            } catch (IOException ex) {
                Logger.getLogger(GUI.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "The results could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    
    
    /**A method saving the results from classification*/
    public void saveClassificationResults() {
        // Writes the lines built by the last classification run. A write failure is logged and
        // shown in an error dialog.
        if (predOutput == null) {
            JOptionPane.showMessageDialog(this, "No classification results to save yet.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File outputfile = fc.getSelectedFile();
            try (BufferedWriter wr = new BufferedWriter(new FileWriter(outputfile))) {
                wr.write(predOutput);
            } catch (IOException ex) {
                Logger.getLogger(GUI.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "The results could not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /** Sets the luciferase cutoff from training.
     *
     * @param luci_cutoff_train The luciferase cutoff from training
     */
    public void setLuciferaseCutoff(double luci_cutoff_train) {
        // Stored without checks. These values reach the text fields only when the training option
        // is selected.
        this.luci_cutoff_train = luci_cutoff_train;
    }

    /** Sets the upper threshold from training.
     *
     * @param ut_train The upper threshold from training.
     */
    public void setUpperThreshold(double ut_train) {
        this.ut_train = ut_train;
    }

    /** Sets the lower threshold from training.
     *
     * @param lt_train The lower threshold from training
     */
    public void setLowerThreshold(double lt_train) {
        this.lt_train = lt_train;
    }

    /** Allows to enable using the parameters from training to be selected. */
    public void enableClassificationFromTraining() {
        // Until this is called, classification can use only values the user types in.
        inputTrain.setEnabled(true);
    }

    /** Get the separator between the training input and the training results.
     *
     * @return The separator between the training input and the training results
     */
    public JSeparator getSep() {
        // Exposes the separator so code outside this class can show it together with the results.
        return sepTrainResult;
    }

    /** Get the result panel.
     *
     * @return The result panel containing the text area and the Save-Button
     */
    public JPanel getTrainingResultPanel() {
        return resultTrainPanel;
    }

    /** Get the text area for the training results printout.
     *
     * @return The text area for the training results printout.
     */
    public JTextArea getTrainingResultArea() {
        return resultTrainArea;
    }

    /**
     * Start the GUI.
     * @param args The arguments are not used.
     */
    public static void main(String[] args) {
        try {
            // Uses the platform look and feel. On any failure the trace is printed and the default
            // look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The constructor builds the frame, blocks in the opening dialog, then shows the window.
        new GUI();
    }
}

/*
 * Drives the Swing GUI through one full session: the start dialog, the menus, loading files,
 * training, classification, saving results and data statistics. Every read or change of a
 * component goes through onEdt, which runs it on the event dispatch thread, and waitFor polls such
 * checks until they hold. Buttons are pressed with invokeLater so that a modal dialog they open
 * does not block the test thread. The test thread then finds the dialog by title through answer,
 * or finds the file chooser through choose.
 */
package bret.userinterfaces.gui;

import static bret.TestData.read;
import static bret.TestData.row;
import static bret.TestData.rows;
import static bret.TestData.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the real window (it needs a display, e.g. xvfb-run) and answers its modal dialogs. */
public class GUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A check that may throw; waitFor treats a null or false result as not yet satisfied.
     */
    private interface Check<T> {
        T get() throws Exception;
    }

    /**
     * Runs the check synchronously on the event dispatch thread; an Exception it throws is carried
     * back and rethrown here instead of arriving wrapped by invokeAndWait.
     */
    private static <T> T onEdt(Check<T> check) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(check.get());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    private static <T> T waitFor(String what, Check<T> check) throws Exception {
        // Polls every 50 ms for up to 60 seconds; any non-null result other than false ends the
        // wait and is returned, so both a Boolean true and a found component count.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(check);
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Collects matches depth first, including components nested at any depth; the order of this
     * list decides what the index arguments of button and get refer to.
     */
    private static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    private static AbstractButton button(Container root, String text, int index) {
        List<AbstractButton> matching = new ArrayList<>();
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()))
                matching.add(b);
        // The index picks among buttons with the same text in depth-first order, so in this test
        // Browse 0, 1 and 2 are the file buttons for the positive, negative and classification
        // sets.
        return matching.get(index);
    }

    /** The text field that follows the label starting with the given text. */
    private static JTextField field(Container root, String label) {
        // Returns the component right after the first matching label in the same parent, which
        // must be a JTextField or the cast fails.
        for (JLabel l : all(root, JLabel.class))
            if (l.getText().trim().startsWith(label)) {
                Container parent = l.getParent();
                return (JTextField) parent.getComponent(Arrays.asList(parent.getComponents()).indexOf(l) + 1);
            }
        throw new AssertionError("no label " + label);
    }

    private static JMenuItem menuItem(JFrame frame, String menu, String item) {
        // Searches the menu bar for a menu with that title and returns the first item in it with
        // that text.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu))
                for (int j = 0; j < m.getItemCount(); j++)
                    if (m.getItem(j).getText().equals(item))
                        return m.getItem(j);
        }
        throw new AssertionError("no menu item " + item);
    }

    private static void click(AbstractButton b) {
        // Uses invokeLater rather than invokeAndWait because a click that opens a modal dialog
        // blocks its event handler until the dialog closes, and the test thread has to stay free
        // to answer it.
        SwingUtilities.invokeLater(b::doClick);
    }

    private static JDialog dialog(String title) throws Exception {
        // Finds a showing JDialog by exact title among all windows of the JVM.
        return waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            return null;
        });
    }

    /** Presses a button of the dialog with the given title, waits until it closes, and returns its message. */
    private static String answer(String title, String buttonText) throws Exception {
        JDialog d = dialog(title);
        // The message is read from the first JOptionPane in the dialog before the button is
        // pressed.
        String message = onEdt(() -> all(d.getContentPane(), JOptionPane.class).get(0).getMessage().toString());
        click(button(d.getContentPane(), buttonText, 0));
        // Waiting for the close keeps the next lookup of a dialog with the same title from finding
        // this one again.
        waitFor("closing " + title, () -> !d.isShowing());
        return message;
    }

    /** Picks a file in the file chooser that the pressed button opened. */
    private static JFileChooser choose(File file) throws Exception {
        // The chooser is found as any showing dialog that contains a JFileChooser, whatever its
        // title.
        JFileChooser fc = waitFor("file chooser", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, JFileChooser.class).isEmpty())
                    return all((JDialog) w, JFileChooser.class).get(0);
            return null;
        });
        onEdt(() -> {
            fc.setSelectedFile(file);
            // approveSelection accepts the file as if the user had pressed the approve button,
            // which closes the chooser.
            fc.approveSelection();
            return null;
        });
        waitFor("closing the chooser", () -> !fc.isShowing());
        return fc;
    }

    @Test
    public void windowJobs() throws Exception {
        File dir = tmp.getRoot();
        File pos = write(dir, "pos.txt", rows("P", "Q", 0.5, 10));
        File neg = write(dir, "neg.txt", rows("N", "M", 0.05, 10));
        File bad = write(dir, "bad.txt", row("A", "B", 0.5, 100, 2) + "\t9");
        File target = write(dir, "target.txt", row("A", "B", 0.6, 50000, 2), row("C", "D", 0.01, 50000, 3),
                row("G", "H", 0.6, 10, 2));

        // G1: the opening dialog, the Methods menu, and leaving asks first
        new Thread(() -> GUI.main(new String[0])).start();
        // Ticking both methods in the start dialog makes both panels visible in the frame, as the
        // Methods menu checks confirm.
        JDialog start = dialog("Starting software ...");
        click(button(start.getContentPane(), "Training", 0));
        click(button(start.getContentPane(), "Classification", 0));
        waitFor("ticks", () -> button(start.getContentPane(), "Classification", 0).isSelected()
                && button(start.getContentPane(), "Training", 0).isSelected());
        click(button(start.getContentPane(), "OK", 0));
        // The main window is found by its title once OK has closed the start dialog.
        JFrame frame = waitFor("the frame", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && w.isShowing() && "iBRET".equals(((JFrame) w).getTitle()))
                    return (JFrame) w;
            return null;
        });
        Container root = frame.getContentPane();
        JMenuItem trainingItem = menuItem(frame, "Methods", "Training");
        waitFor("Methods ticks", () -> trainingItem.isSelected() && menuItem(frame, "Methods", "Classification").isSelected());
        // The training panel is the grandparent of the folds field, so its visibility shows
        // whether the panel is displayed.
        Container trainingPanel = onEdt(() -> field(root, "Number of folds:").getParent().getParent());
        assertTrue(onEdt(trainingPanel::isVisible));
        // The Training menu item toggles the panel: the first click hides it and the second shows
        // it again.
        click(trainingItem);
        waitFor("training hidden", () -> !trainingPanel.isVisible());
        click(trainingItem);
        waitFor("training shown", trainingPanel::isVisible);
        click(menuItem(frame, "File", "Quit"));
        // Quitting from the menu asks for confirmation, and No keeps the program running.
        assertEquals("Do you want to exit the program?", answer("Program exits", "No"));
        // Closing the window through its close event asks the same question.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        answer("Program exits", "No");
        assertTrue(onEdt(frame::isShowing));

        // G2: Browse with the text filter, Load, append question and errors
        click(button(root, "Browse", 0));
        JFileChooser fc = choose(pos);
        // The chooser offers a TxtFilter that accepts directories and .txt names in any letter
        // case, and rejects other extensions.
        FileFilter txt = onEdt(() -> Arrays.stream(fc.getChoosableFileFilters()).filter(f -> f instanceof TxtFilter)
                .findFirst().get());
        assertTrue(txt.accept(new File(dir, "data.TXT")));
        assertTrue(txt.accept(dir));
        assertFalse(txt.accept(new File(dir, "data.csv")));
        // Choosing a file puts its bare name, without its directory, into the field.
        assertEquals("pos.txt", onEdt(() -> field(root, "Choose input file for positive").getText().trim()));
        click(button(root, "Load", 0));
        assertEquals("10 positive interactions have been loaded.\nThe total number of loaded interactions is now 10\n",
                answer("Done loading", "OK"));
        // Loading a second positive set asks first; No keeps the current one.
        click(button(root, "Load", 0));
        assertTrue(answer("Warning", "No").startsWith("You already loaded a positive reference set."));
        // Load in another panel does not take the file browsed in this one
        click(button(root, "Load", 1));
        // The statistics still show zero negatives, which proves that pressing Load 1 loaded
        // nothing.
        click(menuItem(frame, "Data", "Get statistics for loaded data"));
        assertTrue(answer("Data statistics", "OK").contains("negative reference interactions loaded:</td><td>0</td>"));
        click(button(root, "Browse", 1));
        choose(bad);
        click(button(root, "Load", 1));
        // A row with an extra column is rejected with an error dialog.
        assertEquals("The selected file is in the wrong format.", answer("Error", "OK"));
        click(button(root, "Browse", 1));
        choose(neg);
        click(button(root, "Load", 1));
        assertEquals("10 negative interactions have been loaded.\nThe total number of loaded interactions is now 20\n",
                answer("Done loading", "OK"));
        click(button(root, "Browse", 2));
        choose(new File(dir, "missing.txt"));
        // A missing file is not loaded; the field shows a notice instead.
        waitFor("missing file", () -> field(root, "Choose input file for interactions").getText().equals("File does not exist."));
        click(button(root, "Browse", 2));
        choose(target);
        click(button(root, "Load", 2));
        assertTrue(answer("Done loading", "OK").startsWith("3 interactions have been loaded for classification."));

        // G3: training
        click(button(root, "Start", 0));
        // Start with empty fields reports the folds error and then the abstention-rate error, each
        // in its own dialog.
        assertEquals("The number of folds has to be given as an integer.", answer("Error", "OK"));
        assertEquals("The abstention rate has to be numerical.", answer("Error", "OK"));
        onEdt(() -> {
            field(root, "Number of folds:").setText("3");
            field(root, "Abstention rate:").setText("0");
            field(root, "# Repeats of CV:").setText("2");
            return null;
        });
        click(button(root, "Start", 0));
        // A notice comes before cross-validation and has to be dismissed.
        answer("Starting cross-validation", "OK");
        // The first text area in the content pane holds the training result and the second holds
        // the classification result.
        JTextArea trainResult = onEdt(() -> all(root, JTextArea.class).get(0));
        String summary = waitFor("training result", () -> trainResult.getText().startsWith("True positives") ? trainResult.getText() : null);
        assertTrue(summary.contains("Upper threshold of grey area:\t\t0.275\n"));
        File savedTraining = new File(dir, "training-result.txt");
        click(button(root, "Save", 0));
        choose(savedTraining);
        waitFor("saved training", () -> savedTraining.length() > 0);
        // The saved file holds the summary followed by one newline.
        assertEquals(summary + "\n", read(savedTraining));
        click(button(root, "Clear", 0));
        // Clear empties the parameter fields and hides the container of the result area.
        waitFor("cleared", () -> field(root, "Number of folds:").getText().isEmpty() && !trainResult.getParent().isVisible());

        // G4: classification
        click(menuItem(frame, "File", "Save classification results"));
        // Saving before any classification has run gives an error.
        assertEquals("No classification results to save yet.", answer("Error", "OK"));
        onEdt(() -> {
            // A negative luciferase cutoff is rejected when classification starts.
            field(root, "Luciferase cutoff:").setText("-1");
            field(root, "Upper threshold of grey area:").setText("0.3");
            field(root, "Lower threshold of grey area:").setText("0.1");
            return null;
        });
        click(button(root, "Start", 1));
        assertEquals("The luciferase cutoff has to be positive.", answer("Error", "OK"));
        // This button is enabled once training has produced parameters; it copies the trained
        // cutoff and puts the threshold into both bounds.
        AbstractButton fromTraining = button(root, "Use parameters from training", 0);
        waitFor("training parameters enabled", fromTraining::isEnabled);
        click(fromTraining);
        waitFor("trained values", () -> field(root, "Luciferase cutoff:").getText().equals("50000.0")
                && field(root, "Upper threshold of grey area:").getText().equals("0.275")
                && field(root, "Lower threshold of grey area:").getText().equals("0.275"));
        click(button(root, "Start", 1));
        JTextArea classResult = onEdt(() -> all(root, JTextArea.class).get(1));
        String counts = waitFor("classification result", () -> classResult.getText().isEmpty() ? null : classResult.getText());
        // A-B is positive, C-D is negative, and G-H, with luciferase 10 below the cutoff of 50000,
        // is abstained.
        assertTrue(counts.startsWith("Prediction Statistics:\nNumber of positive predictions:\t1\n"
                + "Number of negative predictions:\t1\nNumber of abstained predictions:\t1\n"));
        File predictions = new File(dir, "predictions.txt");
        click(menuItem(frame, "File", "Save classification results"));
        choose(predictions);
        // The file is written after the chooser closes, so the test waits until it is non-empty
        // before reading it.
        waitFor("saved predictions", () -> predictions.length() > 0);
        String[] lines = read(predictions).split("\n");
        Arrays.sort(lines);
        // Saved predictions use the command line's format: the two names, the ratio or -1000.0,
        // and the class letter.
        assertEquals("[A\tB\t0.6\tP, C\tD\t0.01\tN, G\tH\t-1000.0\tA]", Arrays.toString(lines));

        // G5: the Data menu
        click(menuItem(frame, "Data", "Get statistics for loaded data"));
        String stats = answer("Data statistics", "OK");
        assertTrue(stats.contains("positive reference interactions loaded:</td><td>10</td>"));
        assertTrue(stats.contains("negative reference interactions loaded:</td><td>10</td>"));
        assertTrue(stats.contains("classification:</td><td>3</td>"));
        // Clearing training data empties the positive file field and both reference counts but
        // keeps the three targets.
        click(menuItem(frame, "Data", "Clear training data"));
        waitFor("training data cleared", () -> field(root, "Choose input file for positive").getText().isEmpty());
        click(menuItem(frame, "Data", "Get statistics for loaded data"));
        stats = answer("Data statistics", "OK");
        assertTrue(stats.contains("positive reference interactions loaded:</td><td>0</td>"));
        assertTrue(stats.contains("negative reference interactions loaded:</td><td>0</td>"));
        assertTrue(stats.contains("classification:</td><td>3</td>"));
        onEdt(() -> {
            // Disposing the frame on the event dispatch thread ends the session without sending a
            // window-closing event, so no exit dialog appears.
            frame.dispose();
            return null;
        });
    }
}

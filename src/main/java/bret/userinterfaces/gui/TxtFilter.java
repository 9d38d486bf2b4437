package bret.userinterfaces.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the data-load panels' file chooser: the data files are tab-delimited text files.
 * Folders are accepted so the user can move between them.
 */
public class TxtFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
    }

    @Override
    public String getDescription() {
        return "Tab-delimited text files (*.txt)";
    }
}

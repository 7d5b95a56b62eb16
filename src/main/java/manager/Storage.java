/*
 * Connects the window to Reader: firstStart, savePath and pathIsValid settle which mods folder to
 * use, initializeStorage then counts its subfolders, and data builds one Mod per subfolder by
 * asking Reader for each index in turn.
 */
package manager;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Storage {
    Reader reader = new Reader();
    /**
     * Static and 0 until initializeStorage runs, so calling data before it gives an empty list.
     */
    static int numberOfMods;
    String[][] storage;
    String[] settings = new String[1];

    //initialize program settings
    public void initializeSettings() {

    }

    public void initializeStorage() {
        numberOfMods = reader.getNumberOfMods(reader.getPath());
        System.out.println(numberOfMods);

    }

    public ObservableList<Mod> data() {
        ObservableList<Mod> data = FXCollections.observableArrayList();
        // Each call rereads every mod's files from disk.
        for (int i = 0; i < numberOfMods; i++) {
            String temp[] = reader.getModInfo(i);
            System.out.println(temp[0]);
            System.out.println(temp[1]);
            System.out.println(temp[2]);
            data.add(new Mod(temp[0], temp[1], temp[2]));
        }
        return data;
    }

    public boolean firstStart() {
        // settingsExists creates the file but counts it as missing until a path is saved in it.
        return !reader.settingsExists();
    }

    public void savePath(String path) throws IOException {
        reader.savePath(path);
    }

    public String getPath() {
        return reader.getPath();
    }

    public boolean pathIsValid() {
        return reader.isPathValid();
    }

}

/*
 * Finds mod folders on disk, pulls each mod's name, author and version out of its Lua files by
 * plain text search, and keeps the chosen mods folder in Settings.txt as the line "path:
 * <folder>,". getNumberOfMods must run before getModInfo, because it fills the static folder array
 * that getModInfo indexes. getModInfo reads a folder's texts through getFile, which also records
 * the info file that getModVersion later uses, then hands the texts to the three extractors. The
 * settings line is cached in static fields shared by every Reader, and savePath clears that cache.
 */
package manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Reader {
    /**
     * Subfolders of the last directory listed, in the order listFiles gave them; a mod number is
     * an index into this array, and a path that is not a directory leaves it as it was.
     */
    private static File[] modsTemp;
    /**
     * Info file found by the latest getFile call; getModVersion takes the major version from its
     * path.
     */
    private File currentFile;
    /**
     * True once Settings.txt has been read; getPath reads the file only while this is false.
     */
    private static boolean gotSettings;
    /**
     * One slot, for the single line savePath writes.
     */
    private static String[] settings = new String[1];

    //reads the directory and returns number of mods (i.e. folders)
    public int getNumberOfMods(String path) {
        int temp = 0;
        File mods = new File(path);
        System.out.println(mods.getAbsolutePath());
        //check if inserted directory is valid
        if (mods.isDirectory()) {
            //Stores the number of mods (given the path is correct and the game still uses the mod structure ModName/mod.lua)
            modsTemp = mods.listFiles(File::isDirectory);
            temp = modsTemp.length;
            System.out.println(temp);
            for (int i = 0; i < temp; i++) System.out.println(modsTemp[i]);
        } else System.out.println("Error! Mods-directory not found!");

        return temp;
    }

    public String[] getModInfo(int modNumber) {
        String tempModData[] = new String[3];

        System.out.println(modNumber);
        String data[] = getFile(modNumber);
        // Kept before getModName runs, because getModName overwrites both entries of data while
        // cutting them down.
        String lua = data[0];
        System.out.println(data[0]);
        System.out.println(data[1]);
        tempModData[0] = getModName(data);
        System.out.println(data[0]);
        System.out.println(data[1]);
        tempModData[1] = getModAuthor(lua);
        tempModData[2] = getModVersion(lua);

        return tempModData;
    }

    //gets mod.lua (or info.lua) and strings.lua for further use
    private String[] getFile(int modNumber) {
        File tempMod = modsTemp[modNumber];
        // mod.lua is tried first and info.lua only when it is missing; with neither, both texts
        // are "File not found", which holds no "name", and currentFile is left unchanged.
        File lua = new File(tempMod.getAbsolutePath() + "/mod.lua");
        if(!lua.exists()){
            lua = new File(tempMod.getAbsolutePath() + "/info.lua");
            if(!lua.exists()){
                String[] temp = {"File not found", "File not found"};
                return temp;
            }
        }
        currentFile = lua;
        String luaTemp = new String();
        try (BufferedReader br = new BufferedReader(new FileReader(lua))) {

            String sCurrentLine;
            while ((sCurrentLine = br.readLine()) != null) {

                // Lines are joined with no separator, so the extractors search one long string and
                // cannot rely on line ends.
                luaTemp += sCurrentLine;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        File strings = new File(tempMod.getAbsolutePath() + "/strings.lua");
        String stringsTemp = new String();
        System.out.println("Calling strings");
        if(strings.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(strings))) {

                String sCurrentLine;
                while ((sCurrentLine = br.readLine()) != null) {

                    stringsTemp += sCurrentLine;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else stringsTemp = "nothing";
        String temp[] = new String[2];
        temp[0] = luaTemp;
        temp[1] = stringsTemp;
        return temp;
    }

    //extracts mod name
    private String getModName(String temp[]) {
        int position;
        int positionOpen = 0;
        int positionClose = 0;

        //gets name from strings.lua
        if(temp[1].indexOf("name") != -1){
            System.out.println("reading strings");
            position = temp[1].indexOf("name");
            if (position == -1) { //no name given
                return "";
            }
            temp[1] = temp[1].substring(position);
            position = temp[1].indexOf("=");
            if (position == -1) { //no name given
                return "";
            }
            temp[1] = temp[1].substring(position);
            System.out.println(temp[1]);
            while (!temp[1].startsWith("'") && !temp[1].startsWith("\"")) {
                temp[1] = temp[1].substring(1);
            }
            String test;
            System.out.println(temp[1]);
            // The closing quote is searched from the third character on and the offset added back:
            // for 'My Mod'} open is 0, "y Mod'}" has its quote at 5, so close is 7 and the name is
            // My Mod; with no later quote close is 1 and the name is empty.
            if (temp[1].startsWith("'")) {
                positionOpen = temp[1].indexOf("'");
                test = temp[1].substring(2);
                positionClose = test.indexOf("'") + 2;
            } else if (temp[1].startsWith("\"")) {
                positionOpen = temp[1].indexOf("\"");
                test = temp[1].substring(2);
                positionClose = test.indexOf("\"") + 2;
            }

            if (positionOpen == -1 || positionClose == -1 || positionOpen >= positionClose) {
                temp[1] = "";
            } else {
                temp[1] = temp[1].substring(positionOpen + 1, positionClose);
            }

            return temp[1];

        }
        //gets name from mod.lua
        position = temp[0].indexOf("name = _");
        if (position == -1) { //no name given
            return "";
        }
        temp[0] = temp[0].substring(position);

        while (!temp[0].startsWith("'") && !temp[0].startsWith("\"")) {
            temp[0] = temp[0].substring(1);
        }

        System.out.println(temp[0]);

        // The value ends at "')," for single quotes or at a double quote followed by ")": for "Big
        // Bridge"), open is 0, close is 11 and the name is Big Bridge.
        if (temp[0].startsWith("'")) {
            positionOpen = temp[0].indexOf("'");
            positionClose = temp[0].indexOf("'),");
        } else if (temp[0].startsWith("\"")) {
            positionOpen = temp[0].indexOf("\"");
            positionClose = temp[0].indexOf("\")");
        }

        if (positionOpen == -1 || positionClose == -1 || positionOpen >= positionClose) {
            temp[0] = "";
        } else {
            temp[0] = temp[0].substring(positionOpen + 1, positionClose);
        }

        System.out.println("got Name");
        System.out.println(temp[0]);
        return temp[0];
    }

    //extracts mod version number
    private String getModVersion(String temp) {
        int position;
        int positionOpen;
        int positionClose;
        System.out.println(temp);

        // Only the minor number is read from the Lua text; without minorVersion the whole version
        // is empty.
        position = temp.indexOf("minorVersion");
        if (position == -1) { //no minor version given
            return "";
        }
        temp = temp.substring(position);

        positionOpen = temp.indexOf("=");
        positionClose = temp.indexOf(",");

        if (positionOpen == -1 || positionClose == -1 || positionOpen >= positionClose) {
            temp = "Error Minor-Version";
        } else {
            // Assumes one space after "=": for "minorVersion = 3," open is 13, close is 16 and the
            // result is "3".
            temp = temp.substring(positionOpen + 2, positionClose);
        }

        //major version is the first character after the last "_" in the file path
        String majorVersion = currentFile.getAbsolutePath();
        // For a file at mods/bridge_1/mod.lua the last piece is "1/mod.lua", giving "1" and, with
        // minor 3, the version "1.3"; a path with no "_" uses the first character of the whole
        // path.
        String[] tempPath = majorVersion.split("_");
        majorVersion = tempPath[tempPath.length - 1];
        majorVersion = majorVersion.substring(0, 1);
        String version = majorVersion +"."+ temp;


        return version;
    }

    //extracts author
    private String getModAuthor(String temp) {
        int position;
        int positionOpen = 0;
        int positionClose = 0;
        System.out.println(temp);
        position = temp.indexOf("authors");
        if (position == -1) { //no authors given
            return "";
        }
        // The search starts just past the first "authors", and each later "name = " in the
        // remaining text adds one entry, whether or not it sits inside the authors list.
        temp = temp.substring(position + 1);
        System.out.println(temp);
        // Stays null when no "name = " follows "authors", so the Mod then gets a null author.
        String author = null;
        String tempAuthor;
        //collect all author names
        while (temp.contains("name = ")) {
            //substracts first author name from rest
            position = temp.indexOf("name = ");
            // +7 skips "name = ". A quoted value is read only if a comma follows it directly; any
            // other value gives an empty name.
            temp = temp.substring(position + 7);
            System.out.println(temp);
            if (temp.startsWith("'")) {
                positionOpen = temp.indexOf("'") + 1;
                positionClose = temp.indexOf("',");
            } else if (temp.startsWith("\"")) {
                positionOpen = temp.indexOf("\"") + 1;
                positionClose = temp.indexOf("\",");
            } else {
                positionClose = -1;
            }

            if (positionOpen == -1 || positionClose == -1 || positionOpen >= positionClose) {
                tempAuthor = "";
            } else {
                tempAuthor = temp.substring(positionOpen, positionClose);
            }

            // Entries are joined with ", ": authors = { { name = 'Ann', }, { name = "Bo", } }
            // gives "Ann, Bo", and an empty entry still adds a separator.
            if (author == null) {
                author = tempAuthor;
            } else {
                author += ", " + tempAuthor;
            }
        }
        System.out.println(author);
        System.out.println("gotAuthor");

        return author;
    }

    public boolean settingsExists(){
        File settings = new File("Settings.txt");
        // Creates an empty Settings.txt in the working directory. Returns false until a path is
        // saved in it.
        boolean temp = settings.length() > 0;
        // The length is read before the file is created, and a missing file reports length 0.
        try {
            settings.createNewFile();
        }catch(Exception e){
            e.printStackTrace();
        }

        System.out.println(temp);
        return temp;
    }

    public void savePath(String path) throws IOException {
        // FileWriter replaces the whole file with the single line that getPath later strips.
        try (FileWriter fileWriter = new FileWriter("Settings.txt")) {
            try {
                fileWriter.write("path: " + path + ",");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The next getPath reads the line just written.
        gotSettings = false;
    }

    public String getPath(){
        // Settings.txt is read once and again after each savePath. An empty file leaves
        // settings[0] null.
        if(!gotSettings) getSettings();
        String temp = settings[0];
        // Drops the six characters "path: " and the final ",": "path: /games/mods," becomes
        // "/games/mods".
        temp = temp.substring(6,temp.length()-1);
        System.out.println(temp);
        return temp;
    }

    public void getSettings(){
        try (BufferedReader br = new BufferedReader(new FileReader("Settings.txt"))) {

            String sCurrentLine;
            int i = 0;
            while ((sCurrentLine = br.readLine()) != null) {

                settings[i] = sCurrentLine;
                i++;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even when reading failed, so the file is not read again until savePath clears the
        // flag.
        gotSettings = true;
    }

    public boolean isPathValid(){
        // exists accepts a plain file as well as a folder; getNumberOfMods then reports zero mods
        // for anything that is not a directory.
        File temp = new File(getPath());
        return temp.exists();
    }
}

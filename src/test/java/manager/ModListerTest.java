/*
 * Checks the mod lister against a temporary folder of mod subfolders that is built once and shared
 * by all tests, along with one JavaFX toolkit. Tests that need the window call start, which saves
 * the folder path through Storage first and only then builds Interface on the FX thread. Each test
 * reduces the table to sorted "name | author | version" strings and compares them with ALL_ROWS.
 * One test instead launches MainApp as a separate process in an empty working folder.
 */
package manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs in target/test-run (see pom.xml), where Reader keeps Settings.txt.
class ModListerTest {
    @TempDir
    static Path mods;

    @BeforeAll
    static void makeModsAndStartJavaFx() throws Exception {
        // Each folder becomes one row of ALL_ROWS, and the number after the last "_" is the major
        // version: c_double_4 with minorVersion 7 gives "4.7".
        write("a_strings_1/mod.lua", "function data()\nreturn {\n\tinfo = {\n\t\tminorVersion = 3,\n"
                + "\t\tname = _(\"Lua Name\"),\n\t\tauthors = {\n\t\t\t{ name = \"Alice\", role = \"CREATOR\", },\n"
                + "\t\t\t{ name = \"Bob\", role = \"CO_CREATOR\", },\n\t\t},\n\t},\n}\nend\n");
        write("a_strings_1/strings.lua", "function data()\nreturn {\n\ten = {\n\t\tname = \"Strings Name\",\n\t},\n}\nend\n");
        write("b_single_2/info.lua", "info = {\n\tminorVersion = 0,\n\tname = _('Single Quoted'),\n"
                + "\tauthors = {\n\t\t{ name = 'Carol', role = 'CREATOR', },\n\t},\n}\n");
        write("c_double_4/mod.lua", "info = {\n\tminorVersion = 7,\n\tname = _(\"Double Quoted\"),\n"
                + "\tauthors = {\n\t\t{ name = \"Dan\", role = \"CREATOR\", },\n\t},\n}\n");
        // Has no lua file at all, which yields the all-empty row " |  | ".
        Files.createDirectories(mods.resolve("d_empty_5"));
        // Lists authors before name; the folder suffix 6 and minorVersion 1 give "6.1".
        write("e_authors_first_6/mod.lua", "info = {\n\tminorVersion = 1,\n\tauthors = {\n\t\t{ name = \"Eve\", role = \"CREATOR\", },\n"
                + "\t},\n\tname = _(\"Authors First\"),\n}\n");
        // Without this, hiding every window in the chooser test would shut the toolkit down, and
        // later runLater jobs would never run. Platform.startup may run only once per JVM, which
        // is why it sits in @BeforeAll.
        Platform.setImplicitExit(false);
        Platform.startup(() -> { });
    }

    static void write(String file, String text) throws Exception {
        Files.createDirectories(mods.resolve(file).getParent());
        Files.writeString(mods.resolve(file), text);
    }

    /**
     * Queues the job on the FX thread and blocks for its result for at most 10 seconds. A failed
     * assertion inside the job comes back as an ExecutionException, and a stuck FX thread as a
     * TimeoutException.
     */
    static <T> T onFx(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Starts the program as MainApp does, with Settings.txt pointing at the mods folder. */
    static BorderPane start() throws Exception {
        // Must come before the window is built, so the program finds the mods folder when it
        // starts.
        new Storage().savePath(mods.toString());
        return onFx(() -> {
            Stage stage = new Stage();
            new Interface().start(stage);
            assertEquals("Mod-Lister", stage.getTitle());
            return (BorderPane) stage.getScene().getRoot();
        });
    }

    @SuppressWarnings("unchecked")
    static TableView<Mod> table(BorderPane root) {
        // The cast holds only while the table is the BorderPane's left node.
        return (TableView<Mod>) root.getLeft();
    }

    /**
     * Sorting makes the comparison independent of the order in which folders are listed.
     */
    static List<String> rows(List<Mod> mods) {
        return mods.stream().map(mod -> mod.nameModProperty().get() + " | " + mod.authorModProperty().get()
                + " | " + mod.versionModProperty().get()).sorted().collect(Collectors.toList());
    }

    // The reader's rules: no lua file gives empty cells; mod.lua's name in double and (info.lua) in
    // single quotes; strings.lua's name before mod.lua's; authors joined, a later name = _("...") as
    // an empty one; major from the folder's "_".
    static final List<String> ALL_ROWS = List.of(" |  | ", "Authors First | Eve,  | 6.1", "Double Quoted | Dan | 4.7",
            "Single Quoted | Carol | 2.0", "Strings Name | Alice, Bob | 1.3");

    @Test
    void startShowsOneRowPerModFolder() throws Exception {
        TableView<Mod> table = table(start());
        assertEquals(ALL_ROWS, rows(table.getItems()));
        assertEquals(List.of("Name", "Author", "Version"),
                table.getColumns().stream().map(column -> column.getText()).collect(Collectors.toList()));
    }

    @Test
    void firstStartAsksUntilAPathIsSavedAndKeepsIt() throws Exception {
        // Removes Settings.txt from the working folder so Storage sees a first start; the second
        // call shows that asking alone saves nothing.
        Files.deleteIfExists(Path.of("Settings.txt"));
        Storage storage = new Storage();
        assertTrue(storage.firstStart());
        assertTrue(storage.firstStart());
        storage.savePath(mods.toString());
        assertFalse(storage.firstStart());
        assertEquals(mods.toString(), storage.getPath());
        assertTrue(storage.pathIsValid());
        // Shows the stored format: "path: ", then the path, then a trailing comma.
        assertEquals("path: " + mods + ",", Files.readString(new File("Settings.txt").toPath()));
    }

    @Test
    void cancellingTheFirstChooserEndsTheProgramAndItAsksAgain(@TempDir Path workDir) throws Exception {
        // Hides the other tests' windows, so the key goes to the program's folder chooser.
        onFx(() -> {
            // Copies the list first, because hiding a window changes Window.getWindows() during
            // iteration.
            List.copyOf(Window.getWindows()).forEach(Window::hide);
            return null;
        });
        for (int run = 0; run < 2; run++) {
            // Starts a fresh JVM with this classpath in an empty workDir, so no Settings.txt
            // exists and the folder chooser opens.
            Process app = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                    System.getProperty("java.class.path"), "manager.MainApp").directory(workDir.toFile()).start();
            // Presses Escape once a second until the process ends or 30 tries pass. The second run
            // proves that cancelling stored nothing, because the program asks again.
            for (int tries = 0; tries < 30 && !app.waitFor(1, TimeUnit.SECONDS); tries++) {
                onFx(() -> {
                    new Robot().keyType(KeyCode.ESCAPE);
                    return null;
                });
            }
            // If the process is still running, exitValue throws instead of returning a code.
            assertEquals(0, app.exitValue());
        }
    }

    @Test
    void choosingANewFolderReplacesAMissingOne() throws Exception {
        Storage storage = new Storage();
        // Points at a subfolder that was never created.
        storage.savePath(mods.resolve("gone").toString());
        assertFalse(storage.pathIsValid());
        storage.savePath(mods.toString());
        storage.initializeStorage();
        assertEquals(ALL_ROWS, rows(storage.data()));
    }

    @Test
    void openModsFolderKeepsTheWindowAnswering() throws Exception {
        Button open = (Button) start().getRight();
        assertEquals("open mods folder", open.getText());
        // The click is queued but not awaited; the onFx call after it only returns if the FX
        // thread finishes handling the click within 10 seconds.
        Platform.runLater(open::fire);
        assertTrue(onFx(() -> true));
    }

    @Test
    void menuBarShowsAndSearchFiltersByName() throws Exception {
        BorderPane root = start();
        MenuBar menuBar = (MenuBar) root.getTop();
        assertEquals(List.of("Datei", "Hilfe"),
                menuBar.getMenus().stream().map(menu -> menu.getText()).collect(Collectors.toList()));
        TextField search = (TextField) root.getBottom();
        assertEquals("Type to search", search.getText());
        TableView<Mod> table = table(root);
        assertEquals(ALL_ROWS, rows(table.getItems()));
        assertEquals(List.of("Double Quoted | Dan | 4.7"), onFx(() -> {
            // Changing the text and reading the items inside one FX job makes sure the filter has
            // run. "dOUBLE q" matches only "Double Quoted", whatever the letter case.
            search.setText("dOUBLE q");
            return rows(table.getItems());
        }));
        assertEquals(ALL_ROWS, onFx(() -> {
            search.setText("");
            return rows(table.getItems());
        }));
    }
}

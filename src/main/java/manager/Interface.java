package manager;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

//Begin to build interface and start settings
public class Interface extends Application {
    /**
     * Each Interface instance gets its own Storage; JavaFX builds a separate Interface to run
     * start(), so start() uses that instance's Storage.
     */
    private Storage storage = new Storage();
    private FilteredList<Mod> shownMods;

    //initalize and start window
    public void gui(String[] args) {
        // Blocks until the window closes. JavaFX constructs a new Interface and calls start on it.
        launch(args);
    }

    @Override
    public void start(Stage stage) throws Exception {
        stage.setTitle("Mod-Lister");
        // firstStart creates an empty Settings.txt, so a path must be saved before anything calls
        // getPath.
        File path = null;
        //check if first start
        if (storage.firstStart()) {
            //if first start get directory for mods
            DirectoryChooser fileChooser = new DirectoryChooser();
            fileChooser.setTitle("Choose mods folder!");
            path = fileChooser.showDialog(stage);
            //a cancelled chooser ends the program
            if (path == null) {
                Platform.exit();
                return;
            }
            //calls method to save directory as text
            storage.savePath(path.getAbsolutePath());
        }

        //check for valid directory
        if (!storage.pathIsValid()) {
            //if path is not valid (i.e. direcory does not exist)
            //get directory for mods
            DirectoryChooser fileChooser = new DirectoryChooser();
            fileChooser.setTitle("Choose mods folder!");
            path = fileChooser.showDialog(stage);
            //a cancelled chooser ends the program
            if (path == null) {
                Platform.exit();
                return;
            }
            //calls method to save directory as text
            storage.savePath(path.getAbsolutePath());
        }
        //reads the saved directory and counts the mods in it
        storage.initializeStorage();

        //set new stage/window
        BorderPane root = new BorderPane();
        // initializeStorage above must run before getTable, because it sets the mod count and
        // folder list that data() indexes.
        root.setPadding(new Insets(20));

        TextField search = new TextField("Type to search");
        search.setPrefWidth(200);

        //calls method to create Table
        root.setLeft(getTable());
        //shows only the mods whose name holds the typed text, ignoring case
        search.textProperty().addListener((observable, oldText, text) -> shownMods.setPredicate(
                mod -> mod.nameModProperty().get().toLowerCase().contains(text.toLowerCase())));
        root.setBottom(search);
        root.setTop(getMenuBar());

        //button to open mods folder
        Button openModsDirectory = new Button("open mods folder");
        // Opens the folder from the cached settings path in the platform file manager; a failure
        // only prints a stack trace.
        openModsDirectory.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Desktop.open blocks the JavaFX Application Thread under GTK, so it runs apart.
                new Thread(() -> {
                    Desktop desktop = Desktop.getDesktop();
                    File temp = new File(storage.getPath());

                    try {
                        desktop.open(temp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
            }

        });
        root.setRight(openModsDirectory);
        BorderPane.setAlignment(openModsDirectory, Pos.CENTER);

        // The window is a fixed 800x600. The table columns add up to 300 + 150 + 75 = 525 px.
        Scene scene = new Scene(root, 800, 600);
        stage.setScene(scene);
        stage.show();
    }

    //creates Menu
    private MenuBar getMenuBar() {
        Menu datei = new Menu("Datei");
        Menu hilfe = new Menu("Hilfe");
        MenuItem menuItem = new MenuItem("Neu");
        CheckMenuItem checkMenuItem = new CheckMenuItem("Auswahl");
        datei.getItems().addAll(menuItem, checkMenuItem);

        MenuBar menuBar = new MenuBar();
        menuBar.getMenus().addAll(datei, hilfe);
        return menuBar;
    }

    //creates Table with mods + info
    private TableView<Mod> getTable() {
        TableView<Mod> table = new TableView<>();

        TableColumn<Mod, String> name = new TableColumn<>("Name");
        // PropertyValueFactory looks for nameModProperty() on Mod, so this string must match that
        // method name without "Property".
        name.setCellValueFactory(new PropertyValueFactory<>("nameMod"));
        name.setPrefWidth(300);

        TableColumn<Mod, String> author = new TableColumn<>("Author");
        author.setCellValueFactory(new PropertyValueFactory<>("authorMod"));
        author.setPrefWidth(150);

        TableColumn<Mod, String> version = new TableColumn<>("Version");
        version.setCellValueFactory(new PropertyValueFactory<>("versionMod"));
        version.setPrefWidth(75);

        System.out.println("Calling data");
        // Every mod's files are read from disk here, once each time the table is built.
        table.setItems(storage.data());
        // The search field filters these rows, so typing reads no mod file again.
        shownMods = new FilteredList<>(table.getItems());
        table.setItems(shownMods);

        table.getColumns().addAll(name, author, version);
        return table;
    }

}

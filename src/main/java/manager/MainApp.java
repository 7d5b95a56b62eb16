/*
 * Starts the program by passing its arguments to Interface.gui, which launches JavaFX.
 */
package manager;

public class MainApp {

    public static void main(String[] args) {
        Interface gui = new Interface();
        gui.gui(args);
    }
}

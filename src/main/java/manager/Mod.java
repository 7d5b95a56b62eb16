/*
 * Holds one mod's name, author and version as string properties, which the table columns find
 * under the names nameMod, authorMod and versionMod through the matching Property getters, and
 * which the search filter reads through nameModProperty.
 */
package manager;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Mod {
    private SimpleStringProperty nameMod;
    private SimpleStringProperty authorMod;
    private SimpleStringProperty versionMod;
    /**
     * Exists on every Mod, unlike the three text properties, and no table column reads it.
     */
    private StringProperty val = new SimpleStringProperty();

    /**
     * Leaves all three text properties null until their setters are called.
     */
    public Mod(){

    }

    public Mod(String modName, String modAuthor, String modVersion){
        setNameMod(new SimpleStringProperty(modName));
        setAuthorMod(new SimpleStringProperty(modAuthor));
        setVersionMod(new SimpleStringProperty(modVersion));
    }

    public SimpleStringProperty versionModProperty() {
        return versionMod;
    }

    public void setVersionMod(SimpleStringProperty versionMod) {
        this.versionMod = versionMod;
    }

    public SimpleStringProperty authorModProperty() {
        return authorMod;
    }

    public void setAuthorMod(SimpleStringProperty authorMod) {
        this.authorMod = authorMod;
    }

    public SimpleStringProperty nameModProperty() {
        return nameMod;
    }

    public void setNameMod(SimpleStringProperty nameMod) {
        this.nameMod = nameMod;
    }

    public void setVal(String newVal){
        val.set(newVal);
    }

    public StringProperty valProperty(){
        return val;
    }
}

/*
 * Exposes public setters that call the inherited validating setters, so each change is checked;
 * the XML reader fills one attribute at a time this way.
 */
package fr.belradex.bdfserver.ui.options;

public class MutableInputOption extends DefaultInputOption {

    public MutableInputOption() {
    }

    public MutableInputOption(InputOption inputOption) {
        super(inputOption);
    }

    public void setInputType(short inputType) {
        innerSetInputType(inputType);
    }

    public void setSize(int size) {
        innerSetSize(size);
    }

    public void setRows(int rows) {
        innerSetRows(rows);
    }

}

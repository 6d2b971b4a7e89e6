/*
 * Writes a list of checkboxes, each inside its own label, with a line break between items. One
 * attribute set has its type fixed to checkbox once, and its id, value and checked state are
 * rewritten for every item.
 */
package net.ixsavex.util.html;

public class CheckboxPrinter extends InputListPrinter {

    private boolean premier = true;
    String racineId = null;
    HTMLAttributes labelAttributes;
    HTMLAttributes inputAttributes;

    public CheckboxPrinter(HTMLPrinter htmlPrinter, HTMLAttributes labelAttributes, HTMLAttributes inputAttributes) {
        super(htmlPrinter);

        this.labelAttributes = labelAttributes;
        this.inputAttributes = inputAttributes.copy();
        this.inputAttributes.setType("checkbox");
        racineId = inputAttributes.getId();
    }

    public void start(boolean isEmpty) {

    }

    public void add(String value, String libelle, int level, boolean isSelected) {
        // premier is true only before the first add, so the break goes between items and never
        // before the first.
        if (premier) {
            premier = false;
        } else {
            htmlPrinter.appendBr();
        }
        htmlPrinter.startLabel(labelAttributes);
        if (racineId != null) {
            // Ids come from the root id: a root of opt and a value of a give opt_a. Without a root
            // id, no id is set.
            inputAttributes.setId(racineId + "_" + value);
        }
        inputAttributes.setValue(value);
        inputAttributes.setChecked(isSelected);
        htmlPrinter.appendInput(inputAttributes);
        printLib(libelle);
        htmlPrinter.endLabel();
    }

    public void end() {

    }


}

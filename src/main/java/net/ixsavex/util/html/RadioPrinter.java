/*
 * One attribute set is reused for every radio, with its value and checked state overwritten before
 * each input. Callers run start, then add once for each choice, then end; start writes nothing.
 */
package net.ixsavex.util.html;

/**
 * Writes each choice as a radio input inside its own label, with a line break between choices.
 * With an empty value, a last radio of value "" is checked when no choice is.
 */
public class RadioPrinter extends InputListPrinter {

    private final HTMLAttributes labelAttributes;
    private final HTMLAttributes inputAttributes;
    /**
     * Stays true until the first add and decides whether a br goes before the next radio.
     */
    private boolean premier = true;
    private boolean noneSelected = true;

    public RadioPrinter(HTMLPrinter htmlPrinter, HTMLAttributes labelAttributes, HTMLAttributes inputAttributes) {
        super(htmlPrinter);
        this.labelAttributes = labelAttributes;
        // The radio type is set once, on the copy, so add only has to change value and checked.
        this.inputAttributes = inputAttributes.copy();
        this.inputAttributes.setType("radio");
    }

    @Override
    public void start(boolean isEmpty) {
    }

    @Override
    public void add(String value, String libelle, int level, boolean isSelected) {
        if (premier) {
            premier = false;
        } else {
            htmlPrinter.appendBr();
        }
        if (isSelected) {
            noneSelected = false;
        }
        htmlPrinter.startLabel(labelAttributes);
        inputAttributes.setValue(value);
        // Set on every call, false included, because the shared attributes still carry the checked
        // state of the previous choice.
        inputAttributes.setChecked(isSelected);
        htmlPrinter.appendInput(inputAttributes);
        printLib(libelle);
        htmlPrinter.endLabel();
    }

    @Override
    public void end() {
        if (withEmptyValue) {
            if (!premier) {
                htmlPrinter.appendBr();
            }
            htmlPrinter.startLabel(labelAttributes);
            inputAttributes.setValue("");
            // Also true when add was never called, so an empty list shows only the checked dash.
            inputAttributes.setChecked(noneSelected);
            htmlPrinter.appendInput(inputAttributes);
            htmlPrinter.append("&mdash;");
            htmlPrinter.endLabel();
        }
    }

}

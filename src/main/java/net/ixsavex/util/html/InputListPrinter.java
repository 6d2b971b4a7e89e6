package net.ixsavex.util.html;

/**
 * Writes a list of choices (value, label, level, selected) as a select, checkboxes or radio
 * buttons.
 */
public abstract class InputListPrinter {

    protected final HTMLPrinter htmlPrinter;
    protected boolean withEmptyValue = false;
    private int maxStringLength = -1;

    public InputListPrinter(HTMLPrinter htmlPrinter) {
        this.htmlPrinter = htmlPrinter;
    }

    /**
     * A label longer than maxStringLength is cut and ended by "…"; -1 keeps every label whole.
     */
    public void setMaxStringLength(int maxStringLength) {
        this.maxStringLength = maxStringLength;
    }

    /**
     * With an empty value, the list offers a choice of no value first.
     */
    public void setWithEmptyValue(boolean withEmptyValue) {
        this.withEmptyValue = withEmptyValue;
    }

    /**
     * 2 when the list has no choice, 1 otherwise.
     */
    public void start(short listType) {
        start(listType == 2);
    }

    public abstract void start(boolean isEmpty);

    public abstract void add(String value, String libelle, int level, boolean isSelected);

    public abstract void end();

    protected void printLib(String libelle) {
        if ((maxStringLength > 0) && (libelle.length() > maxStringLength)) {
            libelle = libelle.substring(0, maxStringLength) + "\u2026";
        }
        htmlPrinter.escape(libelle);
    }

}

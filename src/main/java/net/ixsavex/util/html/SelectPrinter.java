package net.ixsavex.util.html;

/**
 * Writes the choices as the options of a select, each label indented by its level.
 */
public class SelectPrinter extends InputListPrinter {

    private final HTMLAttributes selectAttributes;

    public SelectPrinter(HTMLPrinter htmlPrinter, HTMLAttributes selectAttributes) {
        super(htmlPrinter);
        this.selectAttributes = selectAttributes;
    }

    @Override
    public void start(boolean isEmpty) {
        htmlPrinter.startSelect(selectAttributes);
        if (withEmptyValue) {
            htmlPrinter.startOption("", false);
            htmlPrinter.append("&mdash;");
            htmlPrinter.endOption();
        }
    }

    /**
     * Level 1 is not indented; each further level adds two non-breaking spaces.
     */
    @Override
    public void add(String value, String libelle, int level, boolean isSelected) {
        htmlPrinter.startOption(value, isSelected);
        for (int i = 1; i < level; i++) {
            htmlPrinter.doublespace();
        }
        printLib(libelle);
        htmlPrinter.endOption();
    }

    @Override
    public void end() {
        htmlPrinter.endSelect();
    }

}

package net.ixsavex.basedefiches.plainexport;

/**
 * How the values of a list are joined in plain text: the separator character, whether a space
 * follows it, and whether it is also written after the last value.
 */
public class SeparatorOptionsBean {

    private char separator = ',';
    private boolean lastInclude;
    private boolean spaceInclude = true;

    public SeparatorOptionsBean() {
    }

    public SeparatorOptionsBean(char separator, boolean lastInclude, boolean spaceInclude) {
        this.separator = separator;
        this.lastInclude = lastInclude;
        this.spaceInclude = spaceInclude;
    }

    public char getSeparator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public boolean isLastInclude() {
        return lastInclude;
    }

    public void setLastInclude(boolean lastInclude) {
        this.lastInclude = lastInclude;
    }

    public boolean isSpaceInclude() {
        return spaceInclude;
    }

    public void setSpaceInclude(boolean spaceInclude) {
        this.spaceInclude = spaceInclude;
    }

}

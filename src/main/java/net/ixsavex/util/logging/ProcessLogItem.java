package net.ixsavex.util.logging;

/**
 * One entry of a process log: a category (ERROR, WARNING...), a key, an optional object and line
 * number (-1 when none).
 */
public class ProcessLogItem {

    private final String processURIString;
    private String category;
    private String key;
    private Object object;
    private int lineNumber = -1;

    public ProcessLogItem(String processURIString) {
        this.processURIString = processURIString;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

}

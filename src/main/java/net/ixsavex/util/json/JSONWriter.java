/*
 * Keeps a stack of open containers, one char per level, to check each call against JSON grammar
 * while writing straight to the Appendable. An object level turns to KEY after key() and back to
 * OBJECT once its value is written. comma says whether the current level already holds a member,
 * so the next one is preceded by a comma. done records that a top-level value was completed, after
 * which any further value is refused. Misuse throws JSONException, and whatever was written before
 * the error stays in the Appendable.
 */
package net.ixsavex.util.json;

import java.io.IOException;

/**
 * Writes JSON to an Appendable, with no whitespace: object() / key() / value() / endObject(),
 * array() / value() / endArray(). A key is only allowed inside an object, and each key takes one
 * value.
 */
public class JSONWriter {

    private final static char OBJECT = 'o';
    private final static char ARRAY = 'a';
    private final static char KEY = 'k';
    private final Appendable appendable;
    /**
     * Depth limit: at most 200 nested objects or arrays; push refuses the 201st.
     */
    private final char[] stack = new char[200];
    /**
     * Index of the innermost open level; -1 when nothing is open.
     */
    private int top = -1;
    private boolean comma = false;
    private boolean done = false;

    public JSONWriter(Appendable appendable) {
        this.appendable = appendable;
    }

    public JSONWriter object() throws JSONException {
        startValue();
        write('{');
        push(OBJECT);
        return this;
    }

    public JSONWriter endObject() throws JSONException {
        end(OBJECT, '}');
        return this;
    }

    public JSONWriter array() throws JSONException {
        startValue();
        write('[');
        push(ARRAY);
        return this;
    }

    public JSONWriter endArray() throws JSONException {
        end(ARRAY, ']');
        return this;
    }

    public JSONWriter key(String key) throws JSONException {
        if (key == null) {
            throw new JSONException("null key");
        }
        // Refused at top level, inside an array, and right after another key, when the level is
        // KEY.
        if ((top < 0) || (stack[top] != OBJECT)) {
            throw new JSONException("key out of an object");
        }
        if (comma) {
            write(',');
        }
        writeString(key);
        write(':');
        // Marks that a value is now due; startValue lets it through without a comma, because comma
        // was reset just below.
        stack[top] = KEY;
        comma = false;
        return this;
    }

    /**
     * A null value writes null.
     */
    public JSONWriter value(String value) throws JSONException {
        startValue();
        if (value == null) {
            write("null");
        } else {
            writeString(value);
        }
        endValue();
        return this;
    }

    /**
     * Outside any container only the first value is allowed. In an object with no pending key the
     * value is refused; under KEY nothing is written, since the colon is already out.
     */
    private void startValue() throws JSONException {
        if (top < 0) {
            if (done) {
                throw new JSONException("value after the end of the document");
            }
            return;
        }
        switch (stack[top]) {
            case OBJECT:
                throw new JSONException("value without key");
            case ARRAY:
                if (comma) {
                    write(',');
                }
                break;
        }
    }

    /**
     * Trace of {"a":"x","b":[]}: after "x" the level goes back to OBJECT with comma true, so
     * key("b") writes a comma first.
     */
    private void endValue() {
        if (top < 0) {
            done = true;
        } else {
            if (stack[top] == KEY) {
                stack[top] = OBJECT;
            }
            comma = true;
        }
    }

    private void push(char c) throws JSONException {
        if (top == stack.length - 1) {
            throw new JSONException("nesting too deep");
        }
        top++;
        stack[top] = c;
        // A new container starts with no member, so its first value takes no comma.
        comma = false;
    }

    private void end(char c, char closing) throws JSONException {
        // Only the innermost level is checked, so endObject while a key still awaits its value
        // fails, because that level is KEY.
        if ((top < 0) || (stack[top] != c)) {
            throw new JSONException("misplaced end " + closing);
        }
        write(closing);
        top--;
        // The closed container counts as a value of its parent, or completes the document at top
        // level.
        endValue();
    }

    private void writeString(String s) throws JSONException {
        write('"');
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    write("\\\"");
                    break;
                case '\\':
                    write("\\\\");
                    break;
                case '\n':
                    write("\\n");
                    break;
                case '\r':
                    write("\\r");
                    break;
                case '\t':
                    write("\\t");
                    break;
                case '/':
                    // keeps "</script>" out of the text when JSON is embedded in HTML
                    if ((i > 0) && (s.charAt(i - 1) == '<')) {
                        write("\\/");
                    } else {
                        write(c);
                    }
                    break;
                default:
                    if ((c < ' ') || (c == '\u2028') || (c == '\u2029')) {
                        write(String.format("\\u%04x", (int) c));
                    } else {
                        write(c);
                    }
            }
        }
        write('"');
    }

    private void write(char c) throws JSONException {
        try {
            appendable.append(c);
        } catch (IOException ioe) {
            // The IOException is kept as the cause, and its message becomes the JSONException
            // message.
            throw new JSONException(ioe);
        }
    }

    private void write(String s) throws JSONException {
        try {
            appendable.append(s);
        } catch (IOException ioe) {
            throw new JSONException(ioe);
        }
    }

}

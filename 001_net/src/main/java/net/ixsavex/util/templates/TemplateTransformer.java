/*
 * Replaces $name$ placeholders in character text with values looked up from a TemplateSource, and
 * copies everything else unchanged. Every transform overload funnels into transform(Reader,
 * Writer), which feeds characters one at a time to a ReadState state machine and then calls end(),
 * so a pending partial placeholder is written back. A name is one or more ASCII letters or
 * underscores, and "$$" stands for a literal dollar sign. A placeholder whose value is null is
 * written back as found.
 */
package net.ixsavex.util.templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class TemplateTransformer {

    /**
     * The three ReadState states: plain text, just after a '$', and inside a placeholder name.
     */
    private static final short TEXT = 0;
    private static final short VARIABLE_BEGIN = 1;
    private static final short VARIABLE_COURSE = 2;

    private TemplateSource templateSource;

    public TemplateTransformer(TemplateSource templateSource) {
        this.templateSource = templateSource;
    }

    public void transform(Reader reader, Writer writer) throws IOException {
        ReadState readState = new ReadState(writer);
        int value;
        while ((value = reader.read()) != -1) {
            readState.read((char) value);
        }
        // Without this call, text ending in an unterminated placeholder, such as "cost $abc",
        // would lose the trailing "$abc".
        readState.end();
    }

    /**
     * Returns an empty string if the reader path raises an IOException.
     */
    public String transform(String text) {
        StringReader reader = new StringReader(text);
        try {
            return transform(reader);
        } catch (IOException ioe) {
            //ne doit pas se produire
        }
        return "";
    }

    public String transform(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        transform(reader, writer);
        return writer.toString();
    }



    /**
     * Decodes the stream with the given charset; the stream is not closed here.
     */
    public String transform(InputStream inputStream, String charset) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
        return transform(reader);
    }



    /**
     * Holds the writer, the current state and the name collected so far. A new instance is made
     * for each transform call, so no state carries over between calls.
     */
    class ReadState {

        Writer writer;
        short state = TEXT;
        StringBuffer variableBuffer = new StringBuffer();

        ReadState(Writer writer) {
            this.writer = writer;
        }

        public void read(char caractere) throws IOException {
            switch (state) {
                case TEXT:
                    switch (caractere) {
                        // The '$' is not written yet. The next character decides whether it starts
                        // a name, escapes a dollar sign, or is literal text.
                        case '$':
                            state = VARIABLE_BEGIN;
                            break;
                        default:
                            writer.write(caractere);
                    }
                    break;
                case VARIABLE_BEGIN:
                    // "$$" outputs a single '$'.
                    if (caractere == '$') {
                        state = TEXT;
                        writer.write('$');
                    } else if (testVariableChar(caractere)) {
                        variableBuffer = new StringBuffer();
                        state = VARIABLE_COURSE;
                        variableBuffer.append(caractere);
                    } else {
                        state = TEXT;
                        writer.write('$');
                        writer.write(caractere);
                    }
                    break;
                case VARIABLE_COURSE:
                    if (testVariableChar(caractere)) {
                        variableBuffer.append(caractere);
                    } else if (caractere == '$') {
                        replace();
                    } else if (caractere == '$') {
                        state = VARIABLE_BEGIN;
                    } else {
                        // not a variable: write back the pending text and return to plain text
                        flush();
                        writer.write(caractere);
                    }
                    break;
            }
        }

        /**
         * Writes back a pending '$' and any collected name, then resets to plain text. Just after
         * a lone '$' the buffer is empty or null, so only the '$' is written.
         */
        void flush() throws IOException {
            if (state != TEXT) {
                writer.write('$');
                if (variableBuffer != null) {
                    writer.write(variableBuffer.toString());
                }
            }
            state = TEXT;
            variableBuffer = null;
        }

        /**
         * A name the TemplateSource reports as null is echoed with both dollar signs, so that part
         * of the text comes out unchanged.
         */
        void replace() throws IOException {
            String variable = variableBuffer.toString();
            String replacement = templateSource.getText(variable);
            if (replacement != null) {
                writer.write(replacement);
            } else {
                writer.write('$');
                writer.write(variable);
                writer.write('$');
            }
            variableBuffer = null;
            state = TEXT;
        }

        void end() throws IOException {
            flush();
        }

        /**
         * Accepts '_' and ASCII letters only. Digits fall below 'A', the characters between 'Z'
         * and 'a' other than '_' are rejected, and anything above 'z' is rejected.
         */
        boolean testVariableChar(char car) {
            if (car == '_') {
                return true;
            }
            if (car < 'A') {
                return false;
            }
            if ((car < 'a') && (car > 'Z')) {
                return false;
            }
            if (car > 'z') {
                return false;
            }
            return true;
        }
    }
}

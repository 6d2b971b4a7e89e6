/*
 * Wraps a Writer or a StringBuffer as an XMLDestination, so the same writing code can target
 * either a stream or an in-memory buffer. Each wrapper holds the object it is given and appends to
 * it directly.
 */
package net.ixsavex.util.xml;

import java.io.IOException;
import java.io.Writer;

public class XMLDestinationFactory {

    private XMLDestinationFactory() {
    }

    public static XMLDestination newInstance(Writer writer) {
        return new WriterXMLDestination(writer);
    }

    public static XMLDestination newInstance(StringBuffer buf) {
        return new StringBufferXMLDestination(buf);
    }


    static class WriterXMLDestination implements XMLDestination {

        Writer writer;

        WriterXMLDestination(Writer writer) {
            this.writer = writer;
        }

        @Override
        public void append(CharSequence charSequence) throws IOException {
            // Copies the sequence one char at a time, calling Writer.write once per character.
            int length = charSequence.length();
            for (int i = 0; i < length; i++) {
                writer.write(charSequence.charAt(i));
            }
        }

        @Override
        public void append(char c) throws IOException {
            writer.write(c);
        }

    }


    static class StringBufferXMLDestination implements XMLDestination {

        StringBuffer buf;

        StringBufferXMLDestination(StringBuffer buf) {
            this.buf = buf;
        }

        @Override
        public void append(CharSequence charSequence) {
            // A StringBuffer source is appended directly without first building a String; other
            // sequences are converted with toString.
            if (charSequence instanceof StringBuffer) {
                buf.append((StringBuffer) charSequence);
            } else {
                buf.append(charSequence.toString());
            }
        }

        @Override
        public void append(char c) {
            buf.append(c);
        }

    }
}

/*
 * Expands $NAME$ placeholders in a character stream, replacing each name with the text that
 * templateSource returns for it. All transform overloads lead to transform(Reader, Writer), which
 * passes characters one at a time to a new ReadState and then calls end() to write out whatever is
 * still pending. ReadState is a three-state machine: plain text, just after a '$', and inside a
 * name. "$$" gives a literal '$', and a name that no '$' closes is written back unchanged. A name
 * the source does not know keeps both dollars, so "$x$" stays "$x$".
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

  private static final short TEXT = 0;
  private static final short VARIABLE_BEGIN = 1;
  private static final short VARIABLE_COURSE = 2;

  private TemplateSource templateSource;

  public TemplateTransformer(TemplateSource templateSource) {
    this.templateSource = templateSource;
  }


  public void transform(Reader reader, Writer writer) throws IOException {
    // Each call gets its own ReadState, so a half-read placeholder from one transform never
    // carries over into the next.
    ReadState readState = new ReadState(writer);
    int character;
    while ((character = reader.read()) != -1) {
      readState.read((char) character);
    }
    // Without end(), a trailing "$" or unclosed "$name" at end of input would be silently dropped.
    readState.end();
  }

  public String transform(String texttransform) {
    StringReader reader = new StringReader(texttransform);
    try {
      return transform(reader);
    } catch (IOException ioe) {
      // On IOException the caller gets an empty string, not the partial output.
      return "";
    }
  }

  public String transform(Reader reader) throws IOException {
    StringWriter writer = new StringWriter();
    transform(reader, writer);
    return writer.toString();
  }

  public String transform(InputStream inputStream, String encoding) throws IOException {
    BufferedReader bufreader = new BufferedReader(new InputStreamReader(inputStream, encoding));
    return transform(bufreader);
  }

  class ReadState {

    Writer writer;
    short state = TEXT;
    StringBuffer variableBuffer = new StringBuffer();

    ReadState(Writer writer) {
      this.writer = writer;
    }

    public void read(char c) throws IOException {
      switch (state) {
        case TEXT:
          if (c == '$') {
            state = VARIABLE_BEGIN;
          } else {
            writer.write(c);
          }
          break;
        case VARIABLE_BEGIN:
          if (c == '$') {
            state = TEXT;
            writer.write('$');
          } else {
            if (testVariableChar(c)) {
              // A fresh buffer per placeholder, because replace() and flush() leave the field
              // null.
              variableBuffer = new StringBuffer();
              state = VARIABLE_COURSE;
              variableBuffer.append(c);
            } else {
              // A '$' followed by a non-name character is written back as is, e.g. "$1" gives
              // "$1".
              state = TEXT;
              writer.write('$');
              writer.write(c);
            }
          }
          break;
        case VARIABLE_COURSE:
          if (testVariableChar(c)) {
            variableBuffer.append(c);
          } else {
            if (c == '$') {
              replace();
            } else if (c == '$') {
              state = VARIABLE_BEGIN;
            } else {
              // The name was not closed, so "$name" is restored, then the current character; "$ab
              // c" comes out unchanged.
              flush();
              writer.write(c);
            }
          }
          break;

      }
    }

    void flush() throws IOException {
      if (state != TEXT) {
        writer.write('$');
        // In VARIABLE_BEGIN the buffer is either null or the initial empty one, so a lone trailing
        // '$' writes just "$".
        if (variableBuffer != null) {
          writer.write(variableBuffer.toString());
        }
      }
      state = TEXT;
      variableBuffer = null;
    }

    void replace() throws IOException {
      String key = variableBuffer.toString();
      String text = templateSource.getText(key);
      if (text != null) {
        writer.write(text);
      } else {
        writer.write('$');
        writer.write(key);
        writer.write('$');
      }
      variableBuffer = null;
      state = TEXT;
    }

    void end() throws IOException {
      flush();
    }

    /**
     * Accepts only A-Z, a-z and '_'. Digits and non-ASCII letters end a name, so "$a1$" is traced
     * as "$a" flushed, then '1', then a lone "$", and the output stays "$a1$".
     */
    boolean testVariableChar(char c) {
      if (c == '_') {
        return true;
      } else if (c < 'A') {
        return false;
      } else if ((c < 'a') && (c > 'Z')) {
        return false;
      } else if ((c > 'z')) {
        return false;
      } else {
        return true;
      }
    }

  }

}

/*
 * Writes a template, read as UTF-8 from a stream, to a PrintWriter. Depending on the second
 * argument it expands $NAME$ fields through TemplateTransformer or {NAME} fields through
 * AccoladePattern. Both methods close the PrintWriter after a successful write.
 */
package net.ixsavex.util.templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.ParseException;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

public class TemplatesUtils {

  private TemplatesUtils() {
  }

  /**
   * Streams character by character; the nested finally blocks close the reader first and then the
   * PrintWriter, even when the transform throws.
   */
  public static void printTemplate(PrintWriter pw, InputStream inputStream, TemplateSource templateSource) throws IOException {
    TemplateTransformer templateTransformer = new TemplateTransformer(templateSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    try {
      try {
        templateTransformer.transform(reader, pw);
      } finally {
        reader.close();
      }
    } finally {
      pw.close();
    }
  }

  /**
   * Same for a template of {NAME} arguments (AccoladePattern), each replaced by the value of
   * valueResolver. A template that AccoladePattern cannot parse throws an IOException.
   */
  public static void printTemplate(PrintWriter pw, InputStream inputStream, ValueResolver valueResolver) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    StringBuilder buf = new StringBuilder();
    char[] chars = new char[4096];
    int length;
    // AccoladePattern takes the template as one String, so the whole stream is read first, in
    // chunks of 4096 chars.
    while ((length = reader.read(chars)) != -1) {
      buf.append(chars, 0, length);
    }
    reader.close();
    try {
      pw.print(new AccoladePattern(buf.toString()).format(valueResolver));
    } catch (ParseException pe) {
      pw.close();
      // The message keeps the parse error offset, and the ParseException stays attached as the
      // cause.
      throw new IOException("template error at " + pe.getErrorOffset(), pe);
    }
    pw.close();
  }

}

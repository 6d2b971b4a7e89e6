package net.ixsavex.util.templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class TemplatesUtils {

  private TemplatesUtils() {
  }

  /**
   * Reads UTF-8 and closes the reader and the caller's PrintWriter. PrintWriter reports write
   * errors through checkError, not exceptions.
   */
  public static void printTemplate(PrintWriter pw, InputStream inputStream, TemplateSource templateSource) throws IOException {
    TemplateTransformer templateTransformer = new TemplateTransformer(templateSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    templateTransformer.transform(reader, pw);
    reader.close();
    pw.close();
  }

}

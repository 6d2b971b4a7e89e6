/*
 * Renders a UTF-8 template stream through TemplateTransformer into a PrintWriter in one call.
 */
package net.ixsavex.util.templates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class TemplatesUtils {

    private TemplatesUtils() {

    }

    public static void printTemplate(PrintWriter printWriter, InputStream inputStream, TemplateSource templateSource) throws IOException {
        TemplateTransformer templateTransformer = new TemplateTransformer(templateSource);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        // After a successful transform, both the reader (and with it the input stream) and the
        // print writer are closed, so the caller cannot write further to printWriter.
        templateTransformer.transform(bufferedReader, printWriter);
        bufferedReader.close();
        printWriter.close();
    }
}

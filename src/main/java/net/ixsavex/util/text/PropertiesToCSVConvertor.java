/*
 * Exports a .properties file as a two-column Excel-style CSV written in UTF-8. The constructor
 * loads the properties and opens the output, creating or truncating csvFile. convert then writes a
 * "key","value" header, one row per entry, and closes the printer.
 */
package net.ixsavex.util.text;

import com.Ostermiller.util.CSVPrint;
import com.Ostermiller.util.ExcelCSVPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertiesToCSVConvertor {


    Properties properties = new Properties();
    CSVPrint csvPrint;

    public PropertiesToCSVConvertor(File propertiesFile, File csvFile) throws IOException {
        // If loading fails, the exception propagates before the CSV file is opened.
        FileInputStream in = new FileInputStream(propertiesFile);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        csvPrint = new ExcelCSVPrinter(new OutputStreamWriter(new FileOutputStream(csvFile), "UTF-8"));
    }

    public void convert() throws IOException {
        String[] bufArray = new String[2];
        bufArray[0] = "key";
        bufArray[1] = "value";
        csvPrint.println(bufArray);
        Iterator it = properties.entrySet().iterator();
        // Rows follow Properties' hash order, not the order of the source file; the array is
        // reused for each row.
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            bufArray[0] = (String) entry.getKey();
            bufArray[1] = (String) entry.getValue();
            csvPrint.println(bufArray);
        }
        csvPrint.close();
    }


}

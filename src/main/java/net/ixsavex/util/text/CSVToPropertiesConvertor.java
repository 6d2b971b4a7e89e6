/*
 * Merges two-column CSV rows into a .properties file. The CSV is read as UTF-8 with CSVParser and
 * the existing properties file is loaded if present. Each row's first cell goes in as a key with
 * the second as its value, and then the file is rewritten.
 */
package net.ixsavex.util.text;

import com.Ostermiller.util.CSVParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Convertisseur de format CSV en ensemble de fichier .properties.
 */
public class CSVToPropertiesConvertor {

    public CSVToPropertiesConvertor(File csvFile, File propertiesDirectory) {

    }

    public static void convertToFile(File csvFile, File propertiesFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(csvFile), "UTF-8");
        String[][] values;
        try {
            CSVParser parser = new CSVParser(reader);
            values = parser.getAllValues();
        } finally {
            reader.close();
        }
        Properties properties = new Properties();
        if (propertiesFile.exists()) {
            InputStream inputStream = new FileInputStream(propertiesFile);
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
        }
        // Rows with fewer than two cells are skipped and cells past the second are ignored. A key
        // seen again, whether in the file or earlier in the CSV, takes the value of the last row.
        for (String[] row : values) {
            int l = row.length;
            if (l > 1) {
                properties.put(row[0], row[1]);
            }
        }
        OutputStream output = new FileOutputStream(propertiesFile);
        try {
            properties.store(output, null);
        } finally {
            output.close();
        }
    }
}

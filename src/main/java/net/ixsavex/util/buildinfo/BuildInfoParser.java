/*
 * Reads build information from a UTF-8 text stream of "key: value" lines, passing each line to an
 * internal holder that keeps the fields it recognises. Lines with no colon, an empty key or an
 * empty value are skipped. Keys are matched case-insensitively, and unknown keys are ignored. A
 * number or date that fails to parse leaves the earlier value in place, so the defaults survive
 * bad input.
 */
package net.ixsavex.util.buildinfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.primitives.DateIntegerException;

public class BuildInfoParser {

    /**
     * Reads until end of stream, and a later line with the same key overwrites an earlier one. The
     * stream is not closed here.
     */
    public static BuildInfo parse(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        InternalBuildInfo buildInfo = new InternalBuildInfo();
        String ligne = null;
        while ((ligne = reader.readLine()) != null) {
            buildInfo.parse(ligne);
        }
        return buildInfo;
    }

    private static class InternalBuildInfo implements BuildInfo {

        private String softwareVersion = "";
        private int revisionNumber = 0;
        /**
         * Stays at Integer.MIN_VALUE when no valid date line is seen.
         */
        private int dateInteger = Integer.MIN_VALUE;

        private InternalBuildInfo() {
        }

        @Override
        public String getSoftwareVersion() {
            return softwareVersion;
        }

        @Override
        public int getRevisionNumber() {
            return revisionNumber;
        }

        @Override
        public int getDateInteger() {
            return dateInteger;
        }

        private void parse(String ligne) {
            // Only the first colon splits the line, so a value may itself contain colons. For
            // example, "Version: 1.2:beta" gives key "version" and value "1.2:beta".
            int idx = ligne.indexOf(':');
            if (idx == -1) {
                return;
            }
            String key = ligne.substring(0, idx).trim();
            if (key.length() == 0) {
                return;
            }
            key = key.toLowerCase();
            String value = ligne.substring(idx + 1).trim();
            if (value.length() == 0) {
                return;
            }
            if (key.equals("version")) {
                this.softwareVersion = value;
            } else if (key.equals("svn-revision")) {
                try {
                    int numRev = Integer.parseInt(value);
                    this.revisionNumber = numRev;
                } catch (NumberFormatException nfe) {
                }
            } else if (key.equals("date")) {
                try {
                    dateInteger = DateInteger.parse(value);
                } catch (DateIntegerException die) {
                }
            }
        }

    }

}

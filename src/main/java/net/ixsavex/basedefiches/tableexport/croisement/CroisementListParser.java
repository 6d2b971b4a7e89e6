package net.ixsavex.basedefiches.tableexport.croisement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Reads the list of the croisements to export: one croisement by line, "subsetKey1 subsetKey2
 * tableName", separated by spaces or tabulations. Empty lines and lines beginning with '#' are
 * skipped, and so is a line of another form or whose keys do not parse.
 */
public class CroisementListParser {

    private CroisementListParser() {
    }

    public static Result parse(Reader reader) throws IOException {
        Result result = new Result();
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            line = line.trim();
            if ((line.length() == 0) || (line.startsWith("#"))) {
                continue;
            }
            String[] tokens = line.split("\\s+");
            if (tokens.length != 3) {
                continue;
            }
            try {
                SubsetKey subsetKey1 = SubsetKey.parse(tokens[0]);
                SubsetKey subsetKey2 = SubsetKey.parse(tokens[1]);
                result.infoList.add(new CroisementTableExportInfo(subsetKey1, subsetKey2, tokens[2]));
            } catch (ParseException pe) {
            }
        }
        return result;
    }


    public static class Result {

        private final List<CroisementTableExportInfo> infoList = new ArrayList<CroisementTableExportInfo>();

        private Result() {
        }

        public List<CroisementTableExportInfo> getCroisementTableExportInfoList() {
            return infoList;
        }

    }

}

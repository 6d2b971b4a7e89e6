/*
 * Builds an Insert from a block of lines that opens with a ":::" line and runs to the next line
 * starting with ":::" or to the end of the array. Characters after ":::" on the opening line pick
 * the insert type and, for type 2 only, its position. Each inner line is read as a key=value pair,
 * and the first character of the key picks the property to set. setLineArray must run before
 * getLineInfo and getCleanedLine, which read the inherited line array, and setParseResult hands
 * back both the built insert and the index of the last line consumed.
 */
package fr.belradex.bdfserver.request.parsers.blockparsers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.parsers.LineInfo;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.Insert;

class InsertParser extends ZoneBlockParser {


    InsertParser(TextParser textParser) {
        super(textParser);
    }

    @Override
    public boolean isStartLine(String line) {
        return line.startsWith(":::");
    }

    @Override
    public void parse(String[] lineArray, int startIndex) {
        setLineArray(lineArray);
        LineInfo debutLineInfo = getLineInfo(startIndex);
        String debutLine = debutLineInfo.getLine();
        // Defaults used when the opening line is exactly ":::": type 1 and position 0.
        short type = 1;
        short height = 0;
        if (debutLine.length() > 3) {
            type = Insert.typeToShort(debutLine.charAt(3));
            // Only type 2 reads a fifth character, so ":::x" with any other type keeps position 0.
            if (type == 2) {
                if (debutLine.length() > 4) {
                    height = Insert.positionToShort(debutLine.charAt(4));
                }
            }
        }
        Insert insert = new Insert(type);
        insert.setPosition(height);
        addIdentifiersInfo(insert, debutLineInfo);
        int length = getLineArrayLength();
        // With no closing line, the block runs to the last line of the array.
        int endIndex = length - 1;
        for (int i = startIndex + 1; i <= endIndex; i++) {
            String line = getCleanedLine(i);
            if (line.startsWith(":::")) {
                // The closing line is counted as consumed. Any line starting with ":::" closes the
                // block, even one with more characters after it.
                endIndex = i;
                break;
            }
            if (line.length() == 0) {
                continue;
            }
            parseLine(insert, line);
        }
        setParseResult(endIndex, insert);
    }

    private void parseLine(Insert insert, String line) {
        // The line is re-read through LineInfo, and only the text it keeps is searched for '='.
        // Lines with no '=' are ignored.
        LineInfo lineInfo = LineInfo.parse(line);
        line = lineInfo.getLine();
        int index = line.indexOf('=');
        if (index == -1) {
            return;
        }
        String value = line.substring(index + 1).trim();
        // The LineInfo now carries only the trimmed value, so the n and l cases hand
        // parseParagraph that value along with whatever else LineInfo kept from the line.
        lineInfo.setLine(value);
        // Only the first character of the key counts, so "width=300" acts like "w=300". A
        // non-numeric "w= abc" leaves the width as it was.
        char carac = line.charAt(0);
        switch (carac) {
            case 'i':
                if (!parseIllustration(insert, value)) {
                    // A value that is not an illustration becomes the src only if no src is set
                    // yet, so an earlier s= line wins over it, while a later s= line replaces it.
                    if (insert.getSrc().length() == 0) {
                        insert.setSrc(value);
                    }
                }
                break;
            case 's':
                insert.setSrc(value);
                break;
            case 'c':
                insert.setCredit(value);
                break;
            case 'w':
                try {
                    int valInt = Integer.parseInt(value);
                    insert.setWidth(valInt);
                } catch (NumberFormatException nfe) {
                }
                break;
            case 'h':
                try {
                    int valInt = Integer.parseInt(value);
                    insert.setHeight(valInt);
                } catch (NumberFormatException nfe) {
                }
                break;
            case 'a':
                insert.setRef(value);
                break;
            case 'n':
                parseParagraph(insert.getNumero(), lineInfo);
                break;
            case 'l':
                parseParagraph(insert.getLegende(), lineInfo);
                break;
        }
    }


    /**
     * Succeeds only when a '/' is at index 1 or later, the part before it parses as a SubsetKey of
     * category 5, and the part after it parses as an int. Example: "photos/12" gives the key for
     * "photos" and id 12, while "/12" returns false at once.
     */
    private boolean parseIllustration(Insert insert, String value) {
        int idx = value.indexOf('/');
        if (idx < 1) {
            return false;
        }
        try {
            insert.setIllustration(SubsetKey.parse((short) 5, value.substring(0, idx)), Integer.parseInt(value.substring(idx + 1)), "");
            return true;
        } catch (ParseException pe) {
        } catch (NumberFormatException nfe) {
        }
        return false;
    }

}

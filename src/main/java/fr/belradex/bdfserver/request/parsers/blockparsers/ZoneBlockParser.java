package fr.belradex.bdfserver.request.parsers.blockparsers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.parsers.LineInfo;
import fr.belradex.bdfserver.request.parsers.ParagraphParser;

import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.ZoneBlock;

/**
 * Parser of a block spanning several lines, from its start line (see isStartLine) to its closing
 * line. After parse(), getEndIndex() is the index of the last line used and getZoneBlock() the
 * block read.
 */
public abstract class ZoneBlockParser {

    private final ParagraphParser paragraphParser;
    private String[] lineArray;
    private int endIndex;
    private ZoneBlock zoneBlock;

    ZoneBlockParser(TextParser textParser) {
        this.paragraphParser = new ParagraphParser(textParser);
    }

    /**
     * The zone parsers that FicheBlockParser tries on each line, in this order.
     */
    public static ZoneBlockParser[] getZoneBlockParsers(TextParser textParser) {
        ZoneBlockParser[] result = new ZoneBlockParser[1];
        result[0] = new InsertParser(textParser);
        return result;
    }

    public abstract boolean isStartLine(String line);

    public abstract void parse(String[] lineArray, int startIndex);

    public int getEndIndex() {
        return endIndex;
    }

    public ZoneBlock getZoneBlock() {
        return zoneBlock;
    }

    void setLineArray(String[] lineArray) {
        this.lineArray = lineArray;
    }

    int getLineArrayLength() {
        return lineArray.length;
    }

    String getCleanedLine(int index) {
        return lineArray[index].trim();
    }

    LineInfo getLineInfo(int index) {
        return LineInfo.parse(getCleanedLine(index));
    }

    void addIdentifiersInfo(ZoneBlock block, LineInfo lineInfo) {
        block.setClassName(lineInfo.getClassName());
        block.setHtmlId(lineInfo.getHtmlId());
    }

    void parseParagraph(P p, LineInfo lineInfo) {
        p.setClassName(lineInfo.getClassName());
        p.setHtmlId(lineInfo.getHtmlId());
        paragraphParser.parseParagraph(p, lineInfo.getLine());
    }

    void setParseResult(int endIndex, ZoneBlock zoneBlock) {
        this.endIndex = endIndex;
        this.zoneBlock = zoneBlock;
    }

}

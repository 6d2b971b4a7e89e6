/*
 * Turns the text of a section field into fiche blocks appended to a MutableFicheBlockList. Line
 * ends are normalized to '\n'. Each line is trimmed and split by LineInfo into its identifiers and
 * its text. The text is then tried, in order, against the zone parsers, the heading markers, the
 * list markers, and finally the quoted or plain paragraph. A stack of open Ul lists is carried
 * from line to line so that consecutive items nest; a blank line, a zone, a heading or a paragraph
 * clears it. Paragraph text goes to one ParagraphParser, which shares its TextParser and quote
 * options with the zone parsers.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.request.parsers.blockparsers.ZoneBlockParser;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.Li;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.ParagraphBlock;
import net.ixsavex.basedefiches.corpus.fiche.Ul;

/**
 * Reads the text of a section field into blocks, one line at a time: "#" to "######" start a
 * heading of that level, "-" (repeated for depth) a list item, ">" a quotation; a line opening a
 * zone (":::" for an insert) is handed to its zone parser; any other non-blank line is a
 * paragraph. A line may begin with the "[class!id]" identifiers of its block.
 */
public class FicheBlockParser {

    private final ParagraphParser paragraphParser;
    private final ZoneBlockParser[] zoneBlockParsers;

    public FicheBlockParser(TypoOptions typoOptions) {
        TextParser textParser = new TextParser();
        // The quote options are set before the parsers are built, and the same TextParser is
        // handed to the paragraph parser and to every zone parser.
        textParser.setQuoteOptions(typoOptions.getQuoteOptions());
        this.paragraphParser = new ParagraphParser(textParser);
        this.zoneBlockParsers = ZoneBlockParser.getZoneBlockParsers(textParser);
    }

    public void parseFicheBlockList(String text, MutableFicheBlockList ficheBlockList) {
        if (text == null) {
            return;
        }
        // Windows and old Mac line ends become '\n' so a single split serves all. split drops
        // trailing empty strings, so final blank lines add nothing.
        String[] lineArray = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        List<Ul> ulStack = new ArrayList<Ul>();
        for (int i = 0; i < lineArray.length; i++) {
            LineInfo lineInfo = LineInfo.parse(lineArray[i].trim());
            String line = lineInfo.getLine();
            // An absolutely empty line adds no block; it only ends any open list.
            if (lineInfo.isAbsolutlyEmpty()) {
                ulStack.clear();
                continue;
            }
            ZoneBlockParser zoneBlockParser = getZoneBlockParser(line);
            if (zoneBlockParser != null) {
                ulStack.clear();
                // The zone parser reads from line i onward and reports the last line it used. The
                // loop resumes after that line because i++ follows the continue.
                zoneBlockParser.parse(lineArray, i);
                ficheBlockList.addFicheBlock(zoneBlockParser.getZoneBlock());
                i = zoneBlockParser.getEndIndex();
                continue;
            }
            // Both counts are taken on the same line. For example, '### Title' gives heading 3 and
            // list 0, while '-- item' gives list 2 and heading 0.
            int headingLevel = countStart(line, '#');
            int ulLevel = countStart(line, '-');
            // Seven or more '#' are not a heading; such a line ends up as a paragraph that keeps
            // its '#' characters.
            if ((headingLevel > 0) && (headingLevel <= 6)) {
                ulStack.clear();
                H h = new H(headingLevel);
                parseParagraphBlock(h, lineInfo, line.substring(headingLevel));
                ficheBlockList.addFicheBlock(h);
            } else if ((ulLevel > 0) && (line.length() > ulLevel) && (line.charAt(ulLevel) == ' ')) {
                P p = new P(P.TYPE_NORMAL);
                // Unlike headings and paragraphs, the item's P gets no class or id; lineInfo goes
                // to addLi, which uses it only when a new list is opened.
                paragraphParser.parseParagraph(p, line.substring(ulLevel).trim());
                Li li = new Li();
                li.addP(p);
                addLi(ficheBlockList, ulStack, ulLevel, li, lineInfo);
            } else {
                ulStack.clear();
                P p;
                // Only one '>' is removed; any leading space left after it is trimmed in
                // parseParagraphBlock.
                if (line.startsWith(">")) {
                    p = new P(P.TYPE_CITATION);
                    line = line.substring(1);
                } else {
                    p = new P(P.TYPE_NORMAL);
                }
                parseParagraphBlock(p, lineInfo, line);
                ficheBlockList.addFicheBlock(p);
            }
        }
    }

    /**
     * The first parser whose start line matches wins, in the order given by getZoneBlockParsers.
     */
    private ZoneBlockParser getZoneBlockParser(String line) {
        for (ZoneBlockParser zoneBlockParser : zoneBlockParsers) {
            if (zoneBlockParser.isStartLine(line)) {
                return zoneBlockParser;
            }
        }
        return null;
    }

    private void parseParagraphBlock(ParagraphBlock block, LineInfo lineInfo, String text) {
        block.setClassName(lineInfo.getClassName());
        block.setHtmlId(lineInfo.getHtmlId());
        // The text is trimmed here because removing a marker can leave a leading space, as in '#
        // Title'.
        paragraphParser.parseParagraph(block, text.trim());
    }

    /**
     * A deeper item goes in a new list inside the previous item; a shallower one closes the inner
     * lists. The identifiers of the first line of a list are those of the list.
     */
    private void addLi(MutableFicheBlockList ficheBlockList, List<Ul> ulStack, int level, Li li, LineInfo lineInfo) {
        // Shallower item: lists deeper than the new level are closed. For example, at depth 3 an
        // item of level 1 pops two lists and lands in the outermost one.
        while (ulStack.size() > level) {
            ulStack.remove(ulStack.size() - 1);
        }
        // A list opened on an empty stack is a new top-level block, and its class and id come from
        // this first item's line.
        if (ulStack.isEmpty()) {
            Ul ul = new Ul();
            ul.setClassName(lineInfo.getClassName());
            ul.setHtmlId(lineInfo.getHtmlId());
            ficheBlockList.addFicheBlock(ul);
            ulStack.add(ul);
        }
        // Each missing level opens a Ul inside the last item of the deepest open list, but nesting
        // stops at a list that has no item yet. So level 1 followed by level 3 opens one inner
        // list and puts the item at depth 2. A first item of level 2 goes straight into the new
        // top-level list.
        while (ulStack.size() < level) {
            Ul parentUl = ulStack.get(ulStack.size() - 1);
            if (parentUl.getLiCount() == 0) {
                break;
            }
            Ul ul = new Ul();
            parentUl.getLi(parentUl.getLiCount() - 1).addUl(ul);
            ulStack.add(ul);
        }
        ulStack.get(ulStack.size() - 1).addLi(li);
    }

    /**
     * Length of the run of carac at the start of the line; 0 when the line is empty or starts with
     * another character.
     */
    private static int countStart(String line, char carac) {
        int count = 0;
        while ((count < line.length()) && (line.charAt(count) == carac)) {
            count++;
        }
        return count;
    }

}

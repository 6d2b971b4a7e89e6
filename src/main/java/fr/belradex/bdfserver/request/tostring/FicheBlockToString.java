/*
 * Writes a FicheBlockList out as block markup text: headings as runs of '#', paragraphs with
 * optional '>' or '<source :' prefixes, lists as runs of '-' and '_', and fenced zones for code
 * (+++), tables (===), inserts (:::) and divs (!!!). Inserts use the same ":::" opener and i, s,
 * c, w, h, a, n, l key letters that InsertParser reads. Every append method writes into one
 * StringBuilder owned by a fresh instance created in the static toString. A class name and html id
 * are written before a block as "[class!id]". The inner UlWriter shares that buffer and keeps
 * liCount between list items to place paragraph identifiers after those of their item.
 */
package fr.belradex.bdfserver.request.tostring;

import fr.belradex.bdfserver.request.TextParser;

import java.io.IOException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.fiche.CdataDiv;
import net.ixsavex.basedefiches.corpus.fiche.Code;
import net.ixsavex.basedefiches.corpus.fiche.Div;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlock;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.IdentifiedFicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.Insert;
import net.ixsavex.basedefiches.corpus.fiche.Li;
import net.ixsavex.basedefiches.corpus.fiche.Ln;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.ParagraphBlock;
import net.ixsavex.basedefiches.corpus.fiche.S;
import net.ixsavex.basedefiches.corpus.fiche.Table;
import net.ixsavex.basedefiches.corpus.fiche.Td;
import net.ixsavex.basedefiches.corpus.fiche.TextContentList;
import net.ixsavex.basedefiches.corpus.fiche.Tr;
import net.ixsavex.basedefiches.corpus.fiche.Ul;
import net.ixsavex.basedefiches.corpus.fiche.ZoneBlock;

public class FicheBlockToString {

    private StringBuilder buf;
    private char startBracketChar = '[';
    private char endBracketChar = ']';
    /**
     * Passed to escapeSpan for every span that is written.
     */
    private boolean withSpecialParseChars = true;

    private UlWriter ulWriter = new UlWriter();

    private FicheBlockToString() {
        this.buf = new StringBuilder(1000);
    }

    private void setWithSpecialParseChars(boolean withSpecialParseChars) {
        this.withSpecialParseChars = withSpecialParseChars;
    }

    public static String toString(FicheBlockList ficheBlockList, boolean withSpecialParseChars) {
        // An empty list returns "" without creating a writer.
        if (ficheBlockList.getFicheBlockCount() == 0) {
            return "";
        }
        FicheBlockToString writer = new FicheBlockToString();
        writer.setWithSpecialParseChars(withSpecialParseChars);
        writer.appendFicheBlockList(ficheBlockList);
        return writer.buf.toString();
    }

    private void appendFicheBlockList(FicheBlockList ficheBlockList) {
        // Also runs when appendDiv recurses into a nested list, so list state never carries across
        // list boundaries.
        ulWriter.clear();
        int length = ficheBlockList.getFicheBlockCount();
        // Records whether the previous block was a heading. A heading after a non-heading gets an
        // extra blank line, while consecutive headings get only the separator newline.
        boolean hFlag = false;
        for (int i = 0; i < length; i++) {
            FicheBlock ficheBlock = ficheBlockList.getFicheBlock(i);
            boolean previousHFlag = hFlag;
            hFlag = false;
            // Blocks are separated by a newline, with none before the first block.
            if (i > 0) {
                buf.append('\n');
            }
            if (ficheBlock instanceof H) {
                hFlag = true;
                H h = (H) ficheBlock;
                int level = h.getLevel();
                if (!previousHFlag) {
                    buf.append('\n');
                }
                appendIdentifiers(h);
                // The level becomes that many '#': level 2 gives "##" followed by the heading
                // text.
                for (int k = 0; k < level; k++) {
                    buf.append("#");
                }
                appendParagraphBlock((H) ficheBlock);
                buf.append('\n');
            } else if (ficheBlock instanceof Ul) {
                ulWriter.appendUl((Ul) ficheBlock);
            } else if (ficheBlock instanceof Code) {
                appendCode((Code) ficheBlock);
            } else if (ficheBlock instanceof Table) {
                appendTable((Table) ficheBlock);
            } else if (ficheBlock instanceof Insert) {
                appendInsert((Insert) ficheBlock);
            } else if (ficheBlock instanceof Div) {
                appendDiv((Div) ficheBlock);
            } else if (ficheBlock instanceof CdataDiv) {
                appendCdataDiv((CdataDiv) ficheBlock);
            } else {
                P p = (P) ficheBlock;
                appendIdentifiers(p);
                boolean carSpecialUse = false;
                short type = p.getType();
                // Type 1 gets '>'. Types 3 and 4 always write "<source ?:" or "<source !:", even
                // with an empty source. Other types write "<source :" only when the source is
                // non-empty. Example: type 0 with source "note" gives "<note : text".
                if (type == 1) {
                    buf.append('>');
                    carSpecialUse = true;
                }
                String templateName = p.getSource();
                if (type == 3) {
                    buf.append('<');
                    buf.append(templateName);
                    buf.append(" ?:");
                    carSpecialUse = true;
                } else if (type == 4) {
                    buf.append('<');
                    buf.append(templateName);
                    buf.append(" !:");
                    carSpecialUse = true;
                } else if (templateName.length() > 0) {
                    buf.append('<');
                    buf.append(templateName);
                    buf.append(" :");
                    carSpecialUse = true;
                }
                if (carSpecialUse) {
                    buf.append(' ');
                }
                // The closing newline is written only when text or a prefix was written, so an
                // empty plain paragraph leaves only the separator.
                if ((appendParagraphBlock(p)) || (carSpecialUse)) {
                    buf.append('\n');
                }
            }
        }

    }

    private boolean appendParagraphBlock(ParagraphBlock paragraphBlock) {
        try {
            // StringBuilder.append never throws IOException, so the catch only satisfies the
            // Appendable signature.
            return appendContentList(buf, paragraphBlock, withSpecialParseChars);
        } catch (IOException ioe) {
            throw new IllegalStateException("Sould not occur");
        }
    }

    /**
     * Returns true once any non-empty string or any span is written. An empty string does not set
     * it, but a span always does. escapeText gets true while nothing has yet been written.
     */
    public static boolean appendContentList(Appendable appendable, TextContentList textContentList, boolean withSpecialParseChars) throws IOException {
        boolean result = false;
        int length = textContentList.getTextContentCount();
        for (int i = 0; i < length; i++) {
            Object contentObject = textContentList.getTextContent(i);
            if (contentObject instanceof String) {
                TextParser.escapeText(appendable, (String) contentObject, !result);
                if ((result == false) && (((String) contentObject).length() > 0)) {
                    result = true;
                }
            } else if (contentObject instanceof S) {
                result = true;
                TextParser.escapeSpan(appendable, (S) contentObject, withSpecialParseChars);
            }
        }
        return result;
    }

    /**
     * The opening fence is "+++" plus the type initial when the type is non-zero, and the block
     * closes with eleven '+'.
     */
    private void appendCode(Code code) {
        short codeType = code.getType();
        appendIdentifiers(code);
        buf.append("+++");
        if (codeType != 0) {
            buf.append(Code.typeToInitiale(codeType));
        }
        buf.append('\n');
        appendZoneBlockElements(code);
        String indentationSequence;
        // Type 0 indents each level with '_', and other types use two spaces.
        switch (codeType) {
            case 0:
                indentationSequence = "_";
                break;
            default:
                indentationSequence = "  ";
        }
        int length = code.getFicheBlockCount();
        for (int i = 0; i < length; i++) {
            Ln ln = code.getLn(i);
            appendIdentifiers(ln);
            String value = ln.getValue();
            int indentationLength = ln.getIndentation();
            for (int k = 0; k < indentationLength; k++) {
                buf.append(indentationSequence);
            }
            // A value starting with '+', '[' or '\' gets a backslash in front, and so does one
            // starting with '_' in type 0, where '_' is also the indent unit. Example: type 0,
            // indentation 2, value "_x" gives "__\_x".
            if (value.length() > 0) {
                switch (value.charAt(0)) {
                    case '+':
                    case '[':
                    case '\\':
                        buf.append('\\');
                        break;
                    case '_':
                        if (codeType == 0) {
                            buf.append('\\');
                        }
                        break;
                }
            }
            buf.append(value);
            buf.append('\n');
        }
        buf.append("+++++++++++");
        buf.append('\n');
    }

    private void appendDiv(Div div) {
        appendIdentifiers(div);
        buf.append("!!!");
        buf.append('\n');
        appendZoneBlockElements(div);
        // Recursion writes the nested blocks with the same rules as the top level.
        appendFicheBlockList(div.getFicheBlockList());
        buf.append("!!!!!!!!!!!");
        buf.append('\n');
    }

    private void appendCdataDiv(CdataDiv cdataDiv) {
        appendIdentifiers(cdataDiv);
        buf.append("!!!cdata");
        buf.append('\n');
        appendZoneBlockElements(cdataDiv);
        // The cdata goes out unescaped.
        buf.append(cdataDiv.getCdata());
        buf.append('\n');
        buf.append("!!!!!!!!!!!");
        buf.append('\n');
    }

    /**
     * The type initial follows ":::", and for type 2 the position initial follows it.
     */
    private void appendInsert(Insert insert) {
        short insertType = insert.getType();
        appendIdentifiers(insert);
        buf.append(":::");
        buf.append(Insert.typeToInitiale(insertType));
        if (insertType == 2) {
            buf.append(Insert.positionToInitiale(insert.getPosition()));
        }
        buf.append('\n');
        appendZoneBlockElements(insert);
        SubsetKey albumSubsetKey = insert.getAlbumSubsetKey();
        String credit = insert.getCredit();
        // An album illustration writes "i= subset/id" and writes c= only when the credit is
        // non-empty. Otherwise s= and c= are always written, while w= and h= are written only when
        // non-negative.
        if (albumSubsetKey != null) {
            buf.append("i= ");
            buf.append(albumSubsetKey.getSubsetName());
            buf.append("/");
            buf.append(insert.getIdalbum());
            buf.append('\n');
            if (credit.length() > 0) {
                buf.append("c= ");
                buf.append(credit);
                buf.append('\n');
            }
        } else {
            buf.append("s= ");
            buf.append(insert.getSrc());
            buf.append('\n');
            buf.append("c= ");
            buf.append(credit);
            buf.append('\n');
            appendInt('w', insert.getWidth());
            appendInt('h', insert.getHeight());
        }
        String ref = insert.getRef();
        if (ref.length() > 0) {
            buf.append("a= ");
            buf.append(ref);
            buf.append('\n');
        }

        buf.append(":::::::::::");
        buf.append('\n');
    }

    /**
     * Negative values are skipped, so a width of -1 writes no w= line.
     */
    private void appendInt(char lettre, int value) {
        if (value < 0) {
            return;
        }
        buf.append(lettre);
        buf.append("= ");
        buf.append(value);
        buf.append('\n');
    }

    /**
     * Every zone writes its n= and l= lines, even when empty, then a blank line before its
     * content.
     */
    private void appendZoneBlockElements(ZoneBlock zoneBlock) {
        appendParagraph('n', zoneBlock.getNumero());
        appendParagraph('l', zoneBlock.getLegende());
        buf.append('\n');
    }

    private void appendParagraph(char lettre, ParagraphBlock paragraphBlock) {
        appendIdentifiers(paragraphBlock);
        buf.append(lettre);
        buf.append("= ");
        appendParagraphBlock(paragraphBlock);
        buf.append('\n');
    }

    private void appendTable(Table table) {
        appendIdentifiers(table);
        buf.append("===");
        int headerMask = table.getHeaderMask();
        // Bit 1 writes 'h' and bit 2 writes 'v', so a mask of 3 opens the table with "===hv".
        if ((headerMask & 1) != 0) {
            buf.append('h');
        }
        if ((headerMask & 2) != 0) {
            buf.append('v');
        }
        buf.append('\n');
        appendZoneBlockElements(table);
        int length = table.getTrCount();
        for (int i = 0; i < length; i++) {
            Tr tr = table.getTr(i);
            int tdLength = tr.getFicheBlockCount();
            // Rows with no cells are left out entirely, identifiers included.
            if (tdLength == 0) {
                continue;
            }
            // True means identifiers were written, and the newline then puts the row's first cell
            // on its own line.
            boolean notFirst = appendIdentifiers((FicheBlock) tr);
            if (notFirst) {
                buf.append('\n');
            }
            for (int k = 0; k < tdLength; k++) {
                appendTd(tr.getTd(k));
            }
            buf.append('\n');
        }
        buf.append("===========");
        buf.append('\n');
    }

    /**
     * Each cell takes one line, with '-' standing for an empty cell. A rowSpan of 3 appends "
     * [+2]", and a colSpan of 3 adds two lines holding only '='.
     */
    private void appendTd(Td td) {
        appendIdentifiers(td);
        if (!appendParagraphBlock(td)) {
            buf.append('-');
        }
        int rowSpan = td.getRowSpan();
        if (rowSpan > 1) {
            buf.append(" [+");
            buf.append(rowSpan - 1);
            buf.append("]");
        }
        buf.append('\n');
        int colSpan = td.getColSpan();
        if (colSpan > 1) {
            for (int i = 1; i < colSpan; i++) {
                buf.append('=');
                buf.append('\n');
            }
        }
    }


    /**
     * True when a class name or html id was written.
     */
    private boolean appendIdentifiers(FicheBlock ficheBlock) {
        return (appendIdentifiers(ficheBlock, 0) == 0);
    }

    // Returns 0 when identifiers were written, otherwise positionLi + 1
    private int appendIdentifiers(FicheBlock ficheBlock, int positionLi) {
        String className = ficheBlock.getClassName();
        String htmlId = ficheBlock.getHtmlId();
        if ((className.length() == 0) && (htmlId.length() == 0)) {
            return positionLi + 1;
        }
        // Writes positionLi empty "[]" pairs before the real identifiers, so they land in a later
        // bracket slot. With positionLi 1, class "c" and id "x", the output is "[][c!x]".
        if (positionLi > 0) {
            for (int j = 0; j < positionLi; j++) {
                buf.append(startBracketChar);
                buf.append(endBracketChar);
            }
        }
        buf.append(startBracketChar);
        buf.append(className);
        if (htmlId.length() > 0) {
            buf.append('!');
            buf.append(htmlId);
        }
        buf.append(endBracketChar);
        return 0;
    }

    /**
     * Same slot logic as the FicheBlock overload, for lists that carry identifiers.
     */
    private int appendIdentifiers(IdentifiedFicheBlockList identifiedFicheBlockList, int positionLi) {
        String className = identifiedFicheBlockList.getClassName();
        String htmlId = identifiedFicheBlockList.getHtmlId();
        if ((className.length() == 0) && (htmlId.length() == 0)) {
            return positionLi + 1;
        }
        if (positionLi > 0) {
            for (int j = 0; j < positionLi; j++) {
                buf.append(startBracketChar);
                buf.append(endBracketChar);
            }
        }
        buf.append(startBracketChar);
        buf.append(className);
        if (htmlId.length() > 0) {
            buf.append('!');
            buf.append(htmlId);
        }
        buf.append(endBracketChar);
        return 0;
    }

    private boolean appendIdentifiers(IdentifiedFicheBlockList identifiedFicheBlockList) {
        return (appendIdentifiers(identifiedFicheBlockList, 0) == 0);
    }



    /**
     * Writes each item at depth d after d dashes. A paragraph that continues an item goes on its
     * own line after d underscores, and a nested list goes one level deeper.
     */
    private class UlWriter {

        /**
         * 0 when the current item wrote identifiers, otherwise 1. It decides which bracket slot
         * the item's first paragraph uses.
         */
        int liCount = 0;

        public UlWriter() {

        }

        public void clear() {
            liCount = 0;
        }

        /**
         * The list's identifiers go before the first dash.
         */
        public void appendUl(Ul ul) {
            if (ul.getLiCount() == 0) {
                return;
            }
            liCount = 0;
            appendIdentifiers(ul, 0);
            startAppend(ul, 1);
        }

        /**
         * The first item gets a single '-'. When it is nested, the parent's dashes are already on
         * the line, so depth 2 shows as "--".
         */
        private void startAppend(Ul ul, int profondeur) {
            buf.append('-');
            appendFirstLi(ul.getLi(0), profondeur);
            for (int i = 1; i < ul.getLiCount(); i++) {
                appendFollowing(ul.getLi(i), profondeur);
            }
        }

        /**
         * The first block of an item shares the item's line. Later paragraphs go on '_' lines and
         * later lists on new '-' lines. Blocks that are neither P nor Ul are not written.
         */
        private void appendFirstLi(Li li, int profondeur) {
            liCount = appendIdentifiers(li, 0);
            for (int i = 0; i < li.getFicheBlockCount(); i++) {
                FicheBlock ficheBlock = li.getFicheBlock(i);
                if (ficheBlock instanceof P) {
                    if (i == 0) {
                        appendFirst((P) ficheBlock);
                    } else {
                        appendFollowing((P) ficheBlock, profondeur);
                    }
                } else if (ficheBlock instanceof Ul) {
                    if (i == 0) {
                        appendFirst((Ul) ficheBlock, profondeur);
                    } else {
                        appendFollowing((Ul) ficheBlock, profondeur);
                    }
                }
            }
        }

        private void appendFollowing(Li li, int profondeur) {
            if (li.getFicheBlockCount() == 0) {
                return;
            }
            for (int i = 0; i < profondeur; i++) {
                buf.append('-');
            }
            appendFirstLi(li, profondeur);
        }

        private void appendFirst(P p) {
            // When the item wrote no identifiers, the paragraph's go in the second slot: an item
            // without identifiers and a paragraph of class "a" give "-[][a] text", while an item
            // of class "b" gives "-[b][a] text".
            appendIdentifiers(p, liCount);
            buf.append(' ');
            appendParagraphBlock(p);
            buf.append('\n');
        }

        /**
         * Identifiers come before the underscores. At depth 2 this gives "__ text".
         */
        private void appendFollowing(P p, int profondeur) {
            appendIdentifiers(p);
            for (int i = 0; i < profondeur; i++) {
                buf.append('_');
            }
            buf.append(' ');
            appendParagraphBlock(p);
            buf.append('\n');
        }

        /**
         * An empty nested list in first position just ends the item's line.
         */
        private void appendFirst(Ul ul, int profondeur) {
            if (ul.getLiCount() == 0) {
                buf.append('\n');
                return;
            }
            appendIdentifiers(ul, liCount);
            startAppend(ul, profondeur + 1);
        }

        private void appendFollowing(Ul ul, int profondeur) {
            if (ul.getLiCount() == 0) {
                return;
            }
            for (int i = 0; i < profondeur; i++) {
                buf.append('-');
            }
            appendIdentifiers(ul, 0);
            startAppend(ul, profondeur + 1);
        }

    }


}

/*
 * Flattens a tree of fiche blocks into a list of plain-text lines. Each public entry point creates
 * a fresh FicheBlockProcess, feeds it one block or a whole list, and returns the lines it
 * collected. add dispatches on the block's type, and the helpers append to the shared resultList
 * in document order. Code blocks, tables and divs are framed by a blank line and a marker line
 * ("+++++", "=====" or "!!!!!"). Headings get blank lines around them. List items get an en-dash
 * bullet indented by one no-break space per nesting level.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.fiche.Code;
import net.ixsavex.basedefiches.corpus.fiche.Div;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlock;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.Li;
import net.ixsavex.basedefiches.corpus.fiche.Ln;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.ParagraphBlock;
import net.ixsavex.basedefiches.corpus.fiche.Table;
import net.ixsavex.basedefiches.corpus.fiche.Td;
import net.ixsavex.basedefiches.corpus.fiche.Tr;
import net.ixsavex.basedefiches.corpus.fiche.Ul;

/**
 * Convertit un bloc de fiche en représentation textuelle
 */
public class FicheBlockFormat {

    /**
     * Retourne une représentation textuelle de la liste de blocs spécifiée.
     * La liste renvoyée peut avoir une longueur sensiblement différente de celle du bloc envoyé en paramètre.
     */
    public static List<String> formatFicheBlockList(FicheBlockList ficheBlockList) {
        // A new process is created for each call, so results never mix between calls. The
        // process's own list is returned directly, without a copy.
        FicheBlockProcess process = new FicheBlockProcess();
        process.addAll(ficheBlockList);
        return process.resultList;
    }

    /**
     * Retourne une représentation textuelle du bloc spécifiée.
     * La liste renvoyée peut avoir une longueur sensiblement différente de celle du bloc envoyé en paramètre.
     */
    public static List<String> formatFicheBlock(FicheBlock ficheBlock) {
        FicheBlockProcess process = new FicheBlockProcess();
        process.add(ficheBlock);
        return process.resultList;
    }


    static class FicheBlockProcess {

        /**
         * This list accumulates every output line. It is shared by all helpers and grows only by
         * appending.
         */
        List<String> resultList = new ArrayList<String>();

        FicheBlockProcess() {

        }

        void addAll(FicheBlockList ficheBlockList) {
            int ficheBlockCount = ficheBlockList.getFicheBlockCount();
            for (int i = 0; i < ficheBlockCount; i++) {
                add(ficheBlockList.getFicheBlock(i));
            }
        }

        /**
         * A block whose type matches none of these tests adds no line at all. Div recurses through
         * addAll, so nested divs nest their "!!!!!" frames.
         */
        void add(FicheBlock ficheBlock) {
            if (ficheBlock instanceof P) {
                addP((P) ficheBlock);
            }
            if (ficheBlock instanceof H) {
                addH((H) ficheBlock);
            } else if (ficheBlock instanceof Code) {
                Code code = (Code) ficheBlock;
                int ficheBlockCount = code.getFicheBlockCount();

                // The blank line and marker are emitted before and after the lines, so a code
                // block stays visually separated even when it is empty.
                resultList.add("");
                resultList.add("+++++");
                for (int i = 0; i < ficheBlockCount; i++) {
                    addLn(code.getLn(i));
                }
                resultList.add("+++++");
                resultList.add("");
            } else if (ficheBlock instanceof Table) {
                Table table = (Table) ficheBlock;
                int trCount = table.getTrCount();

                resultList.add("");
                resultList.add("=====");
                for (int i = 0; i < trCount; i++) {
                    addTr(table.getTr(i));
                }
                resultList.add("=====");
                resultList.add("");

            } else if (ficheBlock instanceof Ul) {
                addUl((Ul) ficheBlock, 0);
            } else if (ficheBlock instanceof Div) {
                resultList.add("");
                resultList.add("!!!!!");
                addAll(((Div) ficheBlock).getFicheBlockList());
                resultList.add("!!!!!");
                resultList.add("");
            } else if (ficheBlock instanceof Ln) {
                addLn((Ln) ficheBlock);
            }
        }

        void addP(P p) {
            addParagraphBlock(p, "");
        }

        void addP(P p, String prefix) {
            addParagraphBlock(p, prefix);
        }


        /**
         * A heading is written like a paragraph but surrounded by empty lines, giving three
         * entries for a one-line heading.
         */
        void addH(H h) {
            resultList.add("");
            addParagraphBlock(h, "");
            resultList.add("");
        }

        /**
         * Indentation becomes that many no-break spaces before the value, so an indentation of 2
         * gives two such spaces followed by the text.
         */
        void addLn(Ln ln) {
            StringBuilder buf = new StringBuilder();
            int indentation = ln.getIndentation();
            for (int i = 0; i < indentation; i++) {
                buf.append('\u00A0');
            }
            buf.append(ln.getValue());
            resultList.add(buf.toString());
        }

        void addZoneBlock(FicheBlockList ficheBlockList, String prefix) {
            resultList.add("");
            resultList.add(prefix);
            addAll(ficheBlockList);
            resultList.add(prefix);
            resultList.add("");
        }

        /**
         * All text contents are concatenated with no separator into one line after the prefix. The
         * prefix carries the list bullet or indentation from addLi.
         */
        void addParagraphBlock(ParagraphBlock paragraphBlock, String prefix) {
            StringBuilder buf = new StringBuilder();
            buf.append(prefix);
            int textContentCount = paragraphBlock.getTextContentCount();
            for (int i = 0; i < textContentCount; i++) {
                buf.append(paragraphBlock.getTextContent(i).toString());
            }
            resultList.add(buf.toString());
        }

        void addUl(Ul ul, int size) {
            int liCount = ul.getLiCount();
            for (int i = 0; i < liCount; i++) {
                addLi(ul.getLi(i), size);
            }
        }


        /**
         * Cells are joined inside pipes, and each cell's text contents are concatenated: cells "a"
         * and "b" give "|a|b|". A row with no cells gives "|".
         */
        void addTr(Tr tr) {
            int tdCount = tr.getFicheBlockCount();
            StringBuilder buf = new StringBuilder();
            buf.append('|');
            for (int i = 0; i < tdCount; i++) {
                Td td = tr.getTd(i);
                int textContentCount = td.getTextContentCount();
                for (int j = 0; j < textContentCount; j++) {
                    buf.append(td.getTextContent(j).toString());
                }
                buf.append('|');
            }
            resultList.add(buf.toString());
        }

        /**
         * size is the nesting depth, and each level adds one no-break space of indent. At depth 1
         * the first paragraph starts with one space then "– ", and later paragraphs use a no-break
         * space and a space so their text lines up under the bullet. A nested Ul goes one level
         * deeper, and other block types inside an item are skipped.
         */
        void addLi(Li li, int size) {
            int ficheBlockCount = li.getFicheBlockCount();
            boolean first = true;
            StringBuilder indentBuf = new StringBuilder();
            for (int i = 0; i < size; i++) {
                indentBuf.append('\u00A0');
            }
            String indent = indentBuf.toString();
            for (int i = 0; i < ficheBlockCount; i++) {
                FicheBlock ficheBlock = li.getFicheBlock(i);
                if (ficheBlock instanceof P) {
                    if (first) {
                        first = false;
                        addParagraphBlock((P) ficheBlock, indent + '\u2013' + ' ');
                    } else {
                        addParagraphBlock((P) ficheBlock, indent + '\u00A0' + ' ');
                    }
                } else if (ficheBlock instanceof Ul) {
                    addUl((Ul) ficheBlock, size + 1);
                }
            }
        }

    }

}

/*
 * Turns a keyword cross-reference list from one thesaurus into either a separated text line with
 * weight marks or a hierarchical selectable input list of the whole thesaurus. setCurrentThesaurus
 * must run first: it fixes the idalpha and babelien flags and the label language that both outputs
 * read. setCurrentMotcleList swaps the list and drops the cached keyword set, which
 * printMotcleList rebuilds lazily on its next call. An empty list is stored as null, so every
 * output treats "no list" and "empty list" the same way.
 */
package fr.belradex.bdfserver.request.tostring;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.ixsavex.basedefiches.croisement.MotcleCroisementList;
import net.ixsavex.basedefiches.plainexport.SeparatorOptionsBean;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.html.InputListPrinter;

public class IndexationWriter {

    HtmlPrinter htmlPrinter;
    /**
     * Semicolon separator; the two boolean flags are what appendSeparator reads through
     * isSpaceInclude and getMotcleLisToString reads through isLastInclude.
     */
    SeparatorOptionsBean separatorOptions = new SeparatorOptionsBean(';', true, true);
    int workingLangInteger;
    Thesaurus currentThesaurus;
    MotcleCroisementList currentMotcleList;
    /**
     * Lazy set view of the current list's keywords for fast membership tests in printMotcleList;
     * null means "not built yet", not "empty".
     */
    private Set<Motcle> currentMotcleSet;
    private boolean isBabelien;
    private boolean withIdalpha;
    /**
     * Label language for the text output, resolved from the working language against the thesaurus
     * in setCurrentThesaurus, so it is stale until that setter runs again.
     */
    private int langInteger;
    /**
     * Placed between the idalpha code and the label in printMotcleList, for example "AB – label".
     */
    private String idalphaSeparator = " – ";
    private boolean ignorePoids = false;

    public IndexationWriter(HtmlPrinter htmlPrinter, int workingLangInteger) {
        this.workingLangInteger = workingLangInteger;
        this.htmlPrinter = htmlPrinter;
    }

    public void setCurrentThesaurus(Thesaurus currentThesaurus) {
        this.currentThesaurus = currentThesaurus;
        // All three derived values depend only on the thesaurus, so they are recomputed together
        // each time it changes.
        isBabelien = ThesaurusUtils.isBabelienType(currentThesaurus);
        withIdalpha = ThesaurusUtils.isIdalphaType(currentThesaurus);
        langInteger = ThesaurusUtils.checkLangIntegerDisponibility(currentThesaurus, workingLangInteger);
    }

    public void setCurrentMotcleList(MotcleCroisementList currentMotcleList) {
        // A non-null list with zero items is stored as null; otherwise getMotcleLisToString would
        // skip the loop yet still add the trailing separator, returning "; " instead of "".
        if ((currentMotcleList != null) && (currentMotcleList.getSubsetItemCount() == 0)) {
            this.currentMotcleList = null;
        } else {
            this.currentMotcleList = currentMotcleList;
        }
        // The cached set belongs to the previous list, so it is discarded whatever the new value
        // is.
        currentMotcleSet = null;
    }

    public int getMotcleCount() {
        if (currentMotcleList == null) {
            return 0;
        } else {
            return currentMotcleList.getSubsetItemCount();
        }
    }

    public int getThesaurusSize() {
        // Requires setCurrentThesaurus to have been called with a non-null thesaurus.
        return currentThesaurus.size();
    }

    public void setIgnorePoids(boolean ignorePoids) {
        this.ignorePoids = ignorePoids;
    }

    /**
     * With spacing and trailing separator enabled, two keywords A (weight 1) and B (weight 3) give
     * "A; B++; ": separators go only before items after the first, and the trailing one after the
     * loop.
     */
    public String getMotcleLisToString() {
        if (currentMotcleList == null) {
            return "";
        }
        int size = currentMotcleList.getSubsetItemCount();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                appendSeparator(buf);
            }
            appendMotcle(buf, currentMotcleList.getMotcle(i));
            if (!ignorePoids) {
                appendPoids(buf, currentMotcleList.getPoids(i));
            }
        }
        if (separatorOptions.isLastInclude()) {
            appendSeparator(buf);
        }
        return buf.toString();
    }

    private void appendSeparator(StringBuffer buf) {
        buf.append(separatorOptions.getSeparator());
        if (separatorOptions.isSpaceInclude()) {
            buf.append(' ');
        }
    }

    private void appendMotcle(StringBuffer buf, Motcle mc) {
        if (withIdalpha) {
            buf.append(mc.getIdalpha());
        } else {
            // Label fallback: the resolved language label, then for non-babelien thesauri the
            // numeric id, for babelien ones the language-0 label read with the second flag set to
            // true.
            String label = mc.getLibelleString(langInteger, false);
            if ((label == null) || (label.length() == 0)) {
                if (!isBabelien) {
                    label = String.valueOf(mc.getIdths());
                } else {
                    label = mc.getLibelleString(0, true);
                }
            }
            buf.append(label);
        }
    }

    /**
     * Weights of 1 or less add nothing; 2, 3 and 4 become "+", "++" and "+++"; anything higher is
     * written in full, so 7 gives " <7>".
     */
    private void appendPoids(StringBuffer buf, int poids) {
        if (poids > 1) {
            if (poids == 2) {
                buf.append('+');
            } else if (poids == 3) {
                buf.append("++");
            } else if (poids == 4) {
                buf.append("+++");
            } else {
                buf.append(" <");
                buf.append(poids);
                buf.append('>');
            }
        }
    }

    /**
     * Walks every keyword of the thesaurus from getFirst through getNext, passing each one's level
     * and marking those in the current list as selected; start receives 2 when no keyword is
     * selected and 1 otherwise.
     */
    public void printMotcleList(InputListPrinter printer) {
        Set motcleSet = getMotcleSet();
        printer.start((motcleSet.isEmpty()) ? (short) 2 : (short) 1);
        Motcle mc = ThesaurusUtils.getFirst(currentThesaurus);
        while (mc != null) {
            String value = null;
            if (withIdalpha) {
                value = mc.getIdalpha();
            } else {
                // The submitted value is the idalpha code for idalpha thesauri and the numeric id
                // otherwise.
                value = String.valueOf(mc.getIdths());
            }
            boolean valueIsSelect = motcleSet.contains(mc);
            // Unlike the text output this reads workingLangInteger directly; an empty label falls
            // back to the language-0 label, the idalpha code or the id, while a present label gets
            // the idalpha prefix.
            String display = mc.getLibelleString(workingLangInteger, false);
            if ((display == null) || (display.length() == 0)) {
                if (isBabelien) {
                    display = mc.getLibelleString(0, true);
                } else {
                    if (withIdalpha) {
                        display = mc.getIdalpha();
                    } else {
                        display = String.valueOf(mc.getIdths());
                    }
                }
            } else {
                if (withIdalpha) {
                    display = mc.getIdalpha() + idalphaSeparator + display;
                }
            }
            printer.add(value, display, mc.getLevel(), valueIsSelect);
            mc = ThesaurusUtils.getNext(mc);
        }
        printer.end();
    }

    private Set getMotcleSet() {
        if (currentMotcleSet == null) {
            if (currentMotcleList == null) {
                currentMotcleSet = Collections.emptySet();
            } else {
                int size = currentMotcleList.getSubsetItemCount();
                currentMotcleSet = new HashSet<Motcle>();
                for (int i = 0; i < size; i++) {
                    currentMotcleSet.add(currentMotcleList.getMotcle(i));
                }
            }
        }
        return currentMotcleSet;
    }

}

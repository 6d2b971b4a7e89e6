/*
 * Turns conditional insertion units (start, else-if, else and end) into XSLT conditional elements,
 * written through the resolver's current XSLTWriter. A unique condition becomes one xsl:if.
 * Otherwise start opens xsl:choose with a first xsl:when, each else-if or else closes the open
 * when and opens the next branch, and end closes the open branch and then the choose. Units must
 * therefore arrive in start-to-end order so that the writer's open and close calls balance. Clause
 * text is parsed by the inner ClauseBuffer, which rewrites operators into XPath and turns each key
 * into an XPath path.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import fr.belradex.bdfserver.xsltfactory.xslpattern.InsertionUnitTranslator;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.xml.PatternXSLTResolver;
import net.ixsavex.util.xml.XSLTWriter;

public class ClauseTranslator implements InsertionUnitTranslator {

    private PatternXSLTResolver xsltResolver;
    private FicheFieldAndIncludeTranslator ficheFieldAndIncludeTranslator;

    public ClauseTranslator(PatternXSLTResolver xsltResolver, FicheFieldAndIncludeTranslator ficheFieldAndIncludeTranslator) {
        this.xsltResolver = xsltResolver;
        this.ficheFieldAndIncludeTranslator = ficheFieldAndIncludeTranslator;
    }

    /**
     * The unit's type code picks the step: 3 starts a condition, 4 is an else-if, 5 an else and 6
     * ends the condition.
     */
    public void translate(InsertionUnit insertionUnit) throws IOException {
        switch (insertionUnit.getType()) {
            case 3:
                resolveStartIf(insertionUnit.getClause(), insertionUnit.isUnique());
                break;
            case 4:
                resolveStartElseIf(insertionUnit.getClause());
                break;
            case 5:
                resolveStartElse();
                break;
            case 6:
                resolveEndIf(insertionUnit.isUnique(), insertionUnit.isOnElse());
                break;
            default:
                new SwitchException("type = " + insertionUnit.getType());
        }
        xsltResolver.getCurrentXSLTWriter();
    }

    private void resolveStartIf(String clause, boolean unique) throws IOException {
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        String error = null;
        // A clause that cannot be parsed still opens its branch, with the test true(), and writes
        // the escaped error text inside that branch, so the failure shows in the generated output
        // instead of stopping the translation.
        try {
            clause = resolveClause(clause);
        } catch (IllegalArgumentException iae) {
            clause = "true()";
            error = "# IF CLAUSE ERROR : " + iae.getMessage() + "# ";
        }
        // A unique condition has no else-if or else, so a plain xsl:if is enough; the choose
        // opened in the other case stays open until resolveEndIf closes it.
        if (unique) {
            xw.openXslIf(clause);
            if (error != null) {
                xw.escape(error);
            }
        } else {
            xw.openXslChoose();
            xw.openXslWhen(clause);
            if (error != null) {
                xw.escape(error);
            }
        }
    }

    private void resolveStartElseIf(String clause) throws IOException {
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        // The open when is closed first so that the new when is written as its sibling inside the
        // same choose.
        xw.closeXslWhen();
        String error = null;
        try {
            clause = resolveClause(clause);
        } catch (IllegalArgumentException iae) {
            clause = "true()";
            error = "# ELIF CLAUSE ERROR : " + iae.getMessage() + "# ";
        }
        xw.openXslWhen(clause);
        if (error != null) {
            xw.escape(error);
        }
    }

    private void resolveStartElse() throws IOException {
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        xw.closeXslWhen();
        xw.openXslOtherwise();
    }

    /**
     * unique and onElse must match what was opened: onElse picks closing an otherwise rather than
     * a when before the choose itself is closed.
     */
    private void resolveEndIf(boolean unique, boolean onElse) throws IOException {
        XSLTWriter xw = xsltResolver.getCurrentXSLTWriter();
        if (unique) {
            xw.closeXslIf();
        } else {
            if (onElse) {
                xw.closeXslOtherwise();
            } else {
                xw.closeXslWhen();
            }
            xw.closeXslChoose();
        }
    }

    public boolean isTemplateInstruction(InsertionUnit insertionUnit) {
        return false;
    }

    /**
     * The trimmed clause is parsed into a fresh ClauseBuffer, so nothing carries over between
     * clauses; an IllegalArgumentException from parsing reaches the callers above.
     */
    private String resolveClause(String clause) {
        clause = clause.trim();
        ClauseBuffer clauseBuffer = new ClauseBuffer();
        clauseBuffer.parse(clause);
        return clauseBuffer.getXsltClause();
    }


    /**
     * buffer holds the XPath built so far, and keyBuffer gathers the characters of the current key
     * until an operator, a parenthesis or the end of the clause flushes it.
     */
    class ClauseBuffer {

        StringBuffer buffer;
        StringBuffer keyBuffer;


        ClauseBuffer() {
            this.buffer = new StringBuffer();
            this.keyBuffer = new StringBuffer();
        }


        private String getXsltClause() {
            return buffer.toString();
        }

        /**
         * For example, "a & (b | !c)" becomes path(a) and (path(b) or boolean(path(c))= false()).
         * Spaces are gathered into keys and trimmed when a key is flushed.
         */
        private void parse(String raw) {
            int length = raw.length();
            char carac;
            for (int i = 0; i < length; i++) {
                carac = raw.charAt(i);
                switch (carac) {
                    case '(':
                    case ')':
                        resolveKey();
                        buffer.append(carac);
                        break;
                    case '&':
                        resolveKey();
                        buffer.append(" and ");
                        break;
                    case '|':
                        resolveKey();
                        buffer.append(" or ");
                        break;
                    default:
                        keyBuffer.append(carac);
                }
            }
            resolveKey();
        }

        /**
         * keyBuffer is replaced before any check, so the next key starts empty even when this one
         * throws. An empty key, as between two operators, writes nothing.
         */
        private void resolveKey() {
            String s = keyBuffer.toString().trim();
            keyBuffer = new StringBuffer();
            int length = s.length();
            if (length == 0) {
                return;
            }
            boolean negative = false;
            // A leading ! wraps the path as boolean(path)= false(), which holds when the path
            // selects no node. A lone ! has no key to negate.
            if (s.charAt(0) == '!') {
                if (length == 1) {
                    throw new IllegalArgumentException("« ! » alone");
                }
                s = s.substring(1);
                length--;
                negative = true;
            }
            // A null result means the text is no known key; the thrown message puts the ! back so
            // it shows the key as written. Any non-null result that is not a FieldKey is taken to
            // be a FilteredIncludeKey.
            Object obj = IncludeUtils.parseKey(s);
            if (obj == null) {
                if (negative) {
                    s = "!" + s;
                }
                throw new IllegalArgumentException("« " + s + " » is wrong");
            }
            if (negative) {
                buffer.append("boolean(");
            }
            if (obj != null) {
                if (obj instanceof FieldKey) {
                    BihUtils.appendPath(buffer, (FieldKey) obj, true, false, false);
                } else {
                    FilteredIncludeKey key = (FilteredIncludeKey) obj;
                    // A key that carries its own poids filter gets a filtered path. Otherwise
                    // chrono, special and other include keys each get their own path.
                    if (key.hasPoidsFilter()) {
                        BihUtils.appendWithPoidsFilterIncludeKey(buffer, key);
                    } else {
                        IncludeKey includeKey = key.getIncludeKey();
                        if (includeKey.isChronoIncludeKey()) {
                            BihUtils.appendChronoIncludeKey(buffer);
                        } else if (includeKey.isSpecialIncludeKey()) {
                            if (includeKey.equals(IncludeKey.ASSOCIATION)) {
                                BihUtils.appendAssocation(buffer, false);
                            } else if (includeKey.equals(IncludeKey.LIAGE)) {
                                buffer.append("$liage");
                            } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
                                BihUtils.appendRattachementPath(buffer, false);
                            } else {
                                // This is a SwitchException rather than an
                                // IllegalArgumentException, so the callers' catch blocks do not
                                // turn it into true().
                                throw new SwitchException("unknown key = " + obj.toString());
                            }
                        } else {
                            appendAnyPoidsPath(includeKey);
                        }
                    }
                }
            }
            if (negative) {
                buffer.append(")= false()");
            }
        }

        /**
         * The range list comes from the include summary of ficheFieldAndIncludeTranslator. If the
         * translator, the summary or the key's info is null, the path is written with no poids
         * predicate.
         */
        private void appendAnyPoidsPath(IncludeKey includeKey) {
            RangeList rangeList = null;
            if (ficheFieldAndIncludeTranslator != null) {
                IncludeSummary includeSummary = ficheFieldAndIncludeTranslator.getIncludeSummary();
                if (includeSummary != null) {
                    IncludeSummary.IncludeKeyInfo info = includeSummary.getIncludeKeyInfo(includeKey);
                    if (info != null) {
                        rangeList = info.getPoidsFilterRangeList();
                    }
                }
            }
            // With a range list, the path is written with its flag set to true and then followed
            // by a [ ... ] predicate that appendPoidsSelect builds from the ranges.
            if (rangeList != null) {
                if (includeKey.isIndexationIncludeKey()) {
                    BihUtils.appendIndexationPath(buffer, includeKey, true);
                } else {
                    BihUtils.appendLiagePath(buffer, includeKey, true);
                }
                buffer.append("[");
                BihUtils.appendPoidsSelect(rangeList, buffer);
                buffer.append("]");
            } else {
                if (includeKey.isIndexationIncludeKey()) {
                    BihUtils.appendIndexationPath(buffer, includeKey, false);
                } else {
                    BihUtils.appendLiagePath(buffer, includeKey, false);
                }
            }
        }

    }

}

/*
 * Builds XPath fragments for generated XSLT: paths to fiche fields, paths to include extracts
 * (thesaurus, corpus, album, chrono, association, rattachement) and predicates on the poids
 * attribute, plus small helpers that normalize mode names and empty values. Every append method
 * writes onto a StringBuffer owned by the caller, so the order of calls on the same buffer decides
 * the final expression. For example, a path from appendIndexationPath can be followed by a
 * bracketed predicate from appendPoidsSelect. No state is kept between calls. Keys outside the
 * handled cases throw SwitchException.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern.bih;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class BihUtils {

    /**
     * Static helpers only. Each append method writes an XPath fragment onto the caller's buffer
     * and never resets it.
     */
    private BihUtils() {
    }


    /**
     * Maps the underscore mode names to constant names, for example "_block" to "MODE_BLOCK". Any
     * other string is returned unchanged, and null stays null.
     */
    public static String checkMode(String mode) {
        // The null test comes first because equals is called on mode below.
        if (mode == null) {
            return null;
        }
        if (mode.equals("_inline")) {
            return "MODE_INLINE";
        }
        if (mode.equals("_block")) {
            return "MODE_BLOCK";
        }
        if (mode.equals("_listitem")) {
            return "MODE_LISTITEM";
        }
        if (mode.equals("_intitule")) {
            return "MODE_INTITULE";
        }
        if (mode.equals("_motclelib")) {
            return "MODE_MOTCLELIB";
        }
        if (mode.equals("_prgcontent")) {
            return "MODE_PRGCONTENT";
        }
        if (mode.equals("_code")) {
            return "MODE_CODE";
        }
        return mode;
    }

    /**
     * Turns an empty string into null, so callers only have to handle one form of "no value".
     */
    public static String checkValue(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() == 0) {
            return null;
        }
        return value;
    }

    public static void appendPoidsSelect(RangeList rangeList, StringBuffer buf) {
        int count = rangeList.size();
        for (int i = 0; i < count; i++) {
            // The separator goes before every range except the first, so no dangling " and " is
            // left at either end.
            if (i > 0) {
                buf.append(" and ");
            }
            Range range = rangeList.getRange(i);
            appendRange(range, buf);
        }
    }

    /**
     * A range of length 1 is written as a single inequality on min(). Any other range excludes
     * min..max inclusive.
     */
    public static void appendRange(Range range, StringBuffer buf) {
        // Range 2..2 gives "@poids !=2", with no space after the operator. Range 3..5 gives
        // "(@poids < 3 or @poids > 5)". The parentheses keep the "or" grouped when
        // appendPoidsSelect joins several ranges with "and".
        if (range.length() == 1) {
            buf.append("@poids !=");
            buf.append(range.min());
        } else {
            buf.append("(@poids < ");
            buf.append(range.min());
            buf.append(" or ");
            buf.append("@poids > ");
            buf.append(range.max());
            buf.append(")");
        }
    }

    public static void appendWithPoidsFilterIncludeKey(StringBuffer buf, FilteredIncludeKey filteredIncludeKey) {
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        int poidsFilter = filteredIncludeKey.getPoidsFilter();
        if (includeKey.isIndexationIncludeKey()) {
            appendIndexationPath(buf, includeKey, true);
        } else {
            appendLiagePath(buf, includeKey, true);
        }
        buf.append("[@poids=");
        buf.append(poidsFilter);
        buf.append("]");
    }

    /**
     * Without a key, every datation element is selected, with no position predicate.
     */
    public static void appendChronoIncludeKey(StringBuffer buf) {
        buf.append("chrono/datation");
    }

    /**
     * Creation is the first datation and modification is the last one. Any other key throws.
     */
    public static void appendChronoIncludeKey(StringBuffer buf, IncludeKey includeKey) {
        if (includeKey.equals(IncludeKey.DATE_CREATION)) {
            buf.append("chrono/datation[1]");
        } else if (includeKey.equals(IncludeKey.DATE_MODIFICATION)) {
            buf.append("chrono/datation[position() = last()]");
        } else {
            throw new SwitchException("unknown includeKey = " + includeKey.toString());
        }
    }

    /**
     * With withChildren the path steps from association down to its document children. Without it,
     * only the association element is named.
     */
    public static void appendAssocation(StringBuffer buf, boolean withChildren) {
        buf.append("association");
        if (withChildren) {
            buf.append("/document");
        }
    }

    public static void appendIndexationPath(StringBuffer path, IncludeKey includeKey, boolean withChildren) {
        path.append("extraitthesaurus[@thesaurus='");
        path.append(includeKey.getSubsetKey().getSubsetName());
        path.append("']");
        if (withChildren) {
            path.append("/motcle");
        }
    }

    /**
     * An album include names the illustrations of its album, any other the fiches of its corpus.
     */
    public static void appendLiagePath(StringBuffer path, IncludeKey includeKey, boolean withChildren) {
        // The album flag is read once and drives both the element name and the child step, so they
        // always match.
        boolean album = includeKey.getSubsetKey().isAlbumSubset();
        path.append((album) ? "extraitalbum[@album='" : "extraitcorpus[@corpus='");
        path.append(includeKey.getSubsetKey().getSubsetName());
        path.append("']");
        if (withChildren) {
            path.append((album) ? "/illustration" : "/fiche");
        }
    }

    /**
     * Builds the union of both branches with " | ", and withChildren applies to each branch.
     */
    public static void appendRattachementPath(StringBuffer path, boolean withChildren) {
        path.append("extraitcorpus[@rattachement]");
        if (withChildren) {
            path.append("/fiche");
        }
        path.append(" | extraitthesaurus[@rattachement]");
        if (withChildren) {
            path.append("/motcle");
        }
    }

    /**
     * Only the second instruction is read. If "mode" appears more than once, the last one wins,
     * and an empty value resets it to null. Fewer than two instructions gives null.
     */
    public static String getMode(Instruction[] instructionArray) {
        // The length check avoids an index error when the unit carries only one instruction.
        int length = instructionArray.length;
        String mode = null;
        if (length > 1) {
            Instruction secondInstruction = instructionArray[1];
            int lg2 = secondInstruction.getLength();
            for (int i = 0; i < lg2; i++) {
                Argument argument = secondInstruction.getArgument(i);
                String key = argument.getKey();
                // The value is normalized before the key test, so "mode=" with nothing after it
                // sets mode back to null, not to "".
                String value = BihUtils.checkValue(argument.getValue());
                if (key.equals("mode")) {
                    mode = value;
                }
            }
        }
        return mode;
    }

    public static void appendPath(StringBuffer buf, FieldKey fieldKey, boolean flat, boolean typetag, boolean withChildren) {
        // The type string is read for every key, although only propriete, annexe and information
        // use it.
        String typeString = fieldKey.getTypeString();
        if (fieldKey.isProprieteFieldKey()) {
            if (!flat) {
                buf.append("entete/");
            }
            buf.append("propriete");
            if (typetag) {
                buf.append("_");
                buf.append(typeString);
            } else {
                buf.append("[@type='");
                buf.append(typeString);
                buf.append("']");
            }
        } else if (fieldKey.isAnnexeFieldKey()) {
            if (!flat) {
                buf.append("corpsdefiche/");
            }
            buf.append("annexe");
            if (typetag) {
                buf.append("_");
                buf.append(typeString);
            } else {
                buf.append("[@type='");
                buf.append(typeString);
                buf.append("']");
            }
        } else if (fieldKey.isInformationFieldKey()) {
            if (!flat) {
                buf.append("entete/");
            }
            buf.append("information");
            if (typetag) {
                buf.append("_");
                buf.append(typeString);
            } else {
                buf.append("[@type='");
                buf.append(typeString);
                buf.append("']");
            }
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            // IDCORPUS and LANG take no parent prefix, whatever the value of flat.
            buf.append("@idcorpus");
        } else if (fieldKey.equals(FieldKey.LANG)) {
            buf.append("lang/langue");
        } else if (fieldKey.equals(FieldKey.TITRE)) {
            if (!flat) {
                buf.append("entete/");
            }
            buf.append("titre");
        } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
            if (!flat) {
                buf.append("entete/");
            }
            buf.append("soustitre");
        } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
            if (!flat) {
                buf.append("entete/");
            }
            buf.append("redacteurs");
        } else if (fieldKey.equals(FieldKey.TEXTE)) {
            if (!flat) {
                buf.append("corpsdefiche/");
            }
            buf.append("texte");
        } else {
            // Any other FieldKey has no path here and stops the translation.
            throw new SwitchException("fieldKey = " + fieldKey.toString());
        }
        // LANG is excluded because its path already ends on the langue element.
        if ((withChildren) && (!fieldKey.equals(FieldKey.LANG))) {
            buf.append("/*");
        }
    }

}

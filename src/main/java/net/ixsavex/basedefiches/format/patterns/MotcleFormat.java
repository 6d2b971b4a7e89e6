/*
 * Formats a thesaurus keyword with an optional weight. format unwraps a PoidsObject to get the
 * weight (1 when there is no wrapper) and the inner object, then formatMotcle resolves the working
 * language once and replays the parsed parts through an anonymous resolver. That resolver maps
 * each part subtype to one keyword attribute or to the weight. getDefaultPattern supplies pattern
 * text that setPattern can parse with the names convertToFormatPart accepts.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats a Motcle through the pattern parts idths, idalpha, lib (the libellé in the working
 * language, or the fallback one), thesaurus, poids and plus_poids (as in AbregeFicheFormat).
 */
public class MotcleFormat extends AbstractFormat {

    private static final int IDTHS_SUBTYPE = 1;
    private static final int IDALPHA_SUBTYPE = 2;
    private static final int LIB_SUBTYPE = 3;
    private static final int THESAURUS_SUBTYPE = 4;
    private static final int POIDS_SUBTYPE = 5;
    private static final int PLUS_POIDS_SUBTYPE = 6;

    public MotcleFormat() {
    }

    @Override
    public String format(Object obj, LocalisationInfo localisationInfo) throws UnsupportedObjectException {
        if (obj == null) {
            return null;
        }
        // The default weight of 1 makes plus_poids write nothing for an unwrapped Motcle.
        int poids = 1;
        if (obj instanceof PoidsObject) {
            PoidsObject withPoids = (PoidsObject) obj;
            poids = withPoids.getPoids();
            obj = withPoids.getObject();
        }
        // The type is checked after unwrapping, so a PoidsObject around anything other than a
        // Motcle, null included, throws with the inner object.
        if (obj instanceof Motcle) {
            return formatMotcle((Motcle) obj, poids, localisationInfo);
        } else {
            throw new UnsupportedObjectException(obj);
        }
    }

    public String formatMotcle(final Motcle motcle, final int poids, LocalisationInfo localisationInfo) {
        if (motcle == null) {
            return null;
        }
        // The language is computed once, before the replay, and shared by every lib part; a null
        // localisation falls back to the language of the JVM default locale.
        final int langInteger = getWorkingLangInteger(localisationInfo);
        return processFormat(new ObjectFormatPartResolver() {
            @Override
            public void append(Appendable appendable, FormatPart formatPart) throws IOException {
                switch (formatPart.getSubType()) {
                    case IDTHS_SUBTYPE:
                        appendable.append(String.valueOf(motcle.getIdths()));
                        break;
                    case IDALPHA_SUBTYPE:
                        String idalpha = motcle.getIdalpha();
                        if (idalpha != null) {
                            appendable.append(idalpha);
                        }
                        break;
                    case LIB_SUBTYPE:
                        // The true argument is passed through to getLibelleString, which may still
                        // return null; then nothing is written.
                        String lib = motcle.getLibelleString(langInteger, true);
                        if (lib != null) {
                            appendable.append(lib);
                        }
                        break;
                    case THESAURUS_SUBTYPE:
                        // The thesaurus is written by the subset name of its key, not by a label.
                        appendable.append(motcle.getThesaurus().getSubsetKey().getSubsetName());
                        break;
                    case POIDS_SUBTYPE:
                        appendable.append(String.valueOf(poids));
                        break;
                    case PLUS_POIDS_SUBTYPE:
                        // The extra weight is written only above 1: a weight of 3 gives +2, and a
                        // weight of 1 gives nothing.
                        if (poids > 1) {
                            appendable.append('+');
                            appendable.append(String.valueOf(poids - 1));
                        }
                        break;
                }
            }

        });
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructions) {
        // Only the first argument key of the first instruction names the part; an unknown name
        // returns null, and the builder then writes the #ERR text.
        String name = instructions[0].getArgument(0).getKey();
        if (name.equals("idths")) {
            return new FormatPart(IDTHS_SUBTYPE, null);
        } else if (name.equals("idalpha")) {
            return new FormatPart(IDALPHA_SUBTYPE, null);
        } else if (name.equals("lib")) {
            return new FormatPart(LIB_SUBTYPE, null);
        } else if (name.equals("thesaurus")) {
            return new FormatPart(THESAURUS_SUBTYPE, null);
        } else if (name.equals("poids")) {
            return new FormatPart(POIDS_SUBTYPE, null);
        } else if (name.equals("plus_poids")) {
            return new FormatPart(PLUS_POIDS_SUBTYPE, null);
        }
        return null;
    }

    /**
     * An idalpha thesaurus prefixes the idalpha and an en dash to the libellé.
     */
    public static String getDefaultPattern(boolean idalphaType) {
        // Both patterns use only names that convertToFormatPart accepts, so parsing them never
        // yields an #ERR part; the separator is a space, an en dash and a space.
        if (idalphaType) {
            return "{idalpha} \u2013 {lib}";
        } else {
            return "{lib}";
        }
    }

}

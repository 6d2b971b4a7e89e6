/*
 * Formats an abridged record summary through a parsed pattern whose insertions name its corpus id,
 * title, corpus name, weight, or weight beyond one. format unwraps an optional PoidsObject to get
 * the weight, defaulting to 1, and hands the summary and weight to an AbregeFicheResolver.
 * processFormat in AbstractFormat then walks the parsed parts and calls back into the resolver for
 * each insertion. convertToFormatPart is the parse-time side: it maps each insertion name to the
 * subtype constant that append later switches on.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;
import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class AbregeFicheFormat extends AbstractFormat {

    /**
     * Subtype codes written by convertToFormatPart and read back by the resolver's switch, so the
     * two must stay in step.
     */
    private final static int IDCORPUS_SUBTYPE = 1;
    private final static int TITRE_SUBTYPE = 2;
    private final static int CORPUS_SUBTYPE = 3;
    private final static int POIDS_SUBTYPE = 4;
    private final static int PLUS_POIDS_SUBTYPE = 5;


    public AbregeFicheFormat() {

    }

    @Override
    public String format(Object obj, LocalisationInfo localisationInfo) throws UnsupportedObjectException {
        if (obj == null) {
            return null;
        }
        int poids = 1;
        if (obj instanceof PoidsObject) {
            PoidsObject withPoids = (PoidsObject) obj;
            poids = withPoids.getPoids();
            // The unwrapped object is tested next, so a PoidsObject holding anything but an
            // AbregeFiche is rejected with the inner object.
            obj = withPoids.getObject();
        }
        if (obj instanceof AbregeFiche) {
            return formatAbregeFiche((AbregeFiche) obj, poids);
        } else {
            throw new UnsupportedObjectException(obj);
        }                
    }

    public String formatAbregeFiche(AbregeFiche abregeFiche, int poids) {
        if (abregeFiche == null) {
            return null;
        }
        return processFormat(new AbregeFicheResolver(abregeFiche, poids));
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructions) {
        // Only the key of the first argument of the first instruction is read. An unknown name
        // returns null, which the pattern builder turns into error text.
        String name = instructions[0].getArgument(0).getKey();
        if (name.equals("idcorpus")) {
            return new FormatPart(IDCORPUS_SUBTYPE, null);
        }
        if (name.equals("titre")) {
            return new FormatPart(TITRE_SUBTYPE, null);
        }
        if (name.equals("corpus")) {
            return new FormatPart(CORPUS_SUBTYPE, null);
        }
        if (name.equals("poids")) {
            return new FormatPart(POIDS_SUBTYPE, null);
        }
        if (name.equals("plus_poids")) {
            return new FormatPart(PLUS_POIDS_SUBTYPE, null);
        }
        return null;
    }

    public static AbregeFicheFormat newDefaultInstance() {
        try {
            AbregeFicheFormat abregeFicheFormat = new AbregeFicheFormat();
            abregeFicheFormat.setPattern(getDefaultPattern());
            return abregeFicheFormat;
        } catch (ParseException pe) {
            throw new ShouldNotOccurException(pe);
        }
    }
    
    public static String getDefaultPattern() {
        return "{titre}";
    }


    private class AbregeFicheResolver implements ObjectFormatPartResolver {

        AbregeFiche abregeFiche;
        int poids;

        AbregeFicheResolver(AbregeFiche abregeFiche, int poids) {
            this.abregeFiche = abregeFiche;
            this.poids = poids;
        }

        @Override
        public void append(Appendable appendable, FormatPart formatPart) throws IOException {
            int subType = formatPart.getSubType();
            switch (subType) {
                case IDCORPUS_SUBTYPE:
                    appendable.append(String.valueOf(abregeFiche.getIdcorpus()));
                    break;
                case TITRE_SUBTYPE:
                    appendable.append(abregeFiche.getTitre());
                    break;
                case CORPUS_SUBTYPE:
                    appendable.append(abregeFiche.getCorpus().getSubsetKey().getSubsetName());
                    break;
                case POIDS_SUBTYPE:
                    appendable.append(String.valueOf(poids));
                    break;
                case PLUS_POIDS_SUBTYPE:
                    // A weight of 3 writes "+2"; a weight of 1 or less writes nothing.
                    if (poids > 1) {
                        appendable.append('+');
                        appendable.append(String.valueOf(poids - 1));
                    }
                    break;
                default:
                    throw new SwitchException("formatPart.getSubType() = " + subType);
            }
        }

    }

}

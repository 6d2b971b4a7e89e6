/*
 * Renders a Personne by giving processFormat a PersonneResolver, which turns each FormatPart
 * subtype into text. convertToFormatPart maps the pattern names to those subtypes, so the two must
 * keep the same numbers. Subfield values come from FormatUtils.formatSubfield, given the personne
 * and the basedefiches field, while the organisme is read from the personne itself. Null input
 * gives null, an Item gives its value, and any other type throws UnsupportedObjectException.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Formats a Personne through the pattern parts nom, prenom, normal (prénom then nom, or nom
 * then prénom when the nom comes first), original and organisme. A redacteur of a sphere is
 * looked up in the basedefiches given by setBasedefiches. An Item skips the pattern and returns
 * its raw value.
 */
public class PersonneFormat extends FicheItemFormat {

    /**
     * These subtype numbers are shared by convertToFormatPart and the switch in
     * PersonneResolver.append, and each pattern name maps to one of them.
     */
    private static final int NOM_SUBTYPE = 1;
    private static final int PRENOM_SUBTYPE = 2;
    private static final int NORMAL_SUBTYPE = 3;
    private static final int ORIGINAL_SUBTYPE = 4;
    private static final int ORGANISME_SUBTYPE = 5;
    /**
     * This is null until setBasedefiches is called. The resolver reads it each time it fetches a
     * subfield, so a later setter call affects later formatting.
     */
    private Basedefiches basedefiches;

    public PersonneFormat() {
    }

    public void setBasedefiches(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        if (object instanceof Personne) {
            return processFormat(new PersonneResolver((Personne) object));
        } else if (object instanceof Item) {
            return ((Item) object).getValue();
        } else {
            throw new UnsupportedObjectException(object);
        }
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the first argument key of the first instruction counts. Matching is case-sensitive,
        // and an unknown name gives null.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("nom")) {
            return new FormatPart(NOM_SUBTYPE, null);
        } else if (name.equals("prenom")) {
            return new FormatPart(PRENOM_SUBTYPE, null);
        } else if (name.equals("normal")) {
            return new FormatPart(NORMAL_SUBTYPE, null);
        } else if (name.equals("original")) {
            return new FormatPart(ORIGINAL_SUBTYPE, null);
        } else if (name.equals("organisme")) {
            return new FormatPart(ORGANISME_SUBTYPE, null);
        }
        return null;
    }


    /**
     * It is an inner, non-static class so that it reaches the basedefiches field of the format
     * that created it.
     */
    private class PersonneResolver implements ObjectFormatPartResolver {

        private final Personne personne;

        private PersonneResolver(Personne personne) {
            this.personne = personne;
        }

        @Override
        public void append(Appendable appendable, FormatPart formatPart) throws IOException {
            // A subtype outside 1 to 5 matches no case and appends nothing.
            switch (formatPart.getSubType()) {
                case NOM_SUBTYPE:
                    appendNotNull(appendable, get(SubfieldKey.NOM_SUBTYPE));
                    break;
                case PRENOM_SUBTYPE:
                    appendNotNull(appendable, get(SubfieldKey.PRENOM_SUBTYPE));
                    break;
                case NORMAL_SUBTYPE:
                    String nom = get(SubfieldKey.NOM_SUBTYPE);
                    String prenom = get(SubfieldKey.PRENOM_SUBTYPE);
                    // Trace with nom Dupont and prenom Marie: NOMAVANT "1" gives "Dupont Marie",
                    // and any other value or none gives "Marie Dupont". An empty or null prenom
                    // gives just "Dupont", with no space.
                    if ((prenom == null) || (prenom.length() == 0)) {
                        appendNotNull(appendable, nom);
                    } else if ("1".equals(get(SubfieldKey.NOMAVANT_SUBTYPE))) {
                        appendNotNull(appendable, nom);
                        appendable.append(' ');
                        appendable.append(prenom);
                    } else {
                        appendable.append(prenom);
                        appendable.append(' ');
                        appendNotNull(appendable, nom);
                    }
                    break;
                case ORIGINAL_SUBTYPE:
                    appendNotNull(appendable, get(SubfieldKey.ORIGINAL_SUBTYPE));
                    break;
                case ORGANISME_SUBTYPE:
                    appendNotNull(appendable, personne.getOrganisme());
                    break;
            }
        }

        private String get(short subfield) {
            return FormatUtils.formatSubfield(subfield, personne, basedefiches);
        }

        /**
         * Null values are skipped, so a missing subfield adds no text.
         */
        private void appendNotNull(Appendable appendable, String s) throws IOException {
            if (s != null) {
                appendable.append(s);
            }
        }

    }

}

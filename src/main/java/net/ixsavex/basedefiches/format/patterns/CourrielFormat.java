/*
 * Renders an email address (Courriel) through a pattern whose parts select the whole value, the
 * address alone or the full name. format dispatches on the object's runtime type. For a Courriel
 * it builds a CourrielResolver and hands it to the inherited processFormat. The resolver's append
 * writes one field for each FormatPart subtype that convertToFormatPart produced from a pattern
 * key.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.fiche.Courriel;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class CourrielFormat extends FicheItemFormat {
    
    /**
     * These subtype codes link convertToFormatPart to the cases in CourrielResolver.append, so a
     * key added on one side needs a matching case on the other.
     */
    private static final int VALUE_SUBTYPE = 1;
    private static final int ADDR_SUBTYPE = 2;
    private static final int NAME_SUBTYPE = 3;

    public CourrielFormat() {
    }
    
    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        // A Courriel goes through the pattern and any other Item yields its stored value
        // unchanged. Other types raise UnsupportedObjectException, which formatFicheItem turns
        // into null.
        if (object instanceof Courriel) {
            return formatCourriel((Courriel) object);
        } else if (object instanceof Item) {
            return formatItem((Item)object);
        } else {
            throw new UnsupportedObjectException(object);
        }
    }
    
    public String formatCourriel(Courriel adresse) {
        if (adresse == null) {
            return null;
        }
        return processFormat(new CourrielResolver(adresse));
    }
    
    public String formatItem(Item item) {
        if (item == null) {
            return null;
        }
        return item.getValue();
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the key of the first argument of the first instruction selects the field, so the
        // default pattern "{addr}" gives ADDR_SUBTYPE. An unknown key returns null rather than
        // throwing.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("value")) {
            return new FormatPart(VALUE_SUBTYPE, null);
        } else if (name.equals("addr")) {
            return new FormatPart(ADDR_SUBTYPE, null);
        } else if (name.equals("name")) {
            return new FormatPart(NAME_SUBTYPE, null);
        } else {
            return null;
        }
    }


    
    private class CourrielResolver implements AbstractFormat.ObjectFormatPartResolver {
        
        private CourrielBean courrielBean;

        CourrielResolver(Courriel courriel) {
            // The bean is built once per formatCourriel call and then read by every part of the
            // pattern.
            this.courrielBean = courriel.toCourrielBean();
        }
        

        @Override
        public void append(Appendable sb, FormatPart formatPart) throws IOException {
            int subType = formatPart.getSubType();
            switch (subType) {
                case VALUE_SUBTYPE:
                    sb.append(courrielBean.toString());
                    break;
                case ADDR_SUBTYPE:
                    sb.append(courrielBean.getAddrSpec());
                    break;
                case NAME_SUBTYPE:
                    sb.append(courrielBean.getNomComplet());
                    break;
                default:
                    // A subtype outside the three constants fails loudly instead of silently
                    // appending nothing.
                    throw new SwitchException("formatPart.getSubType() = " + subType);
            }
        }
        
    }

}

/*
 * Renders a geographic point through a pattern with parts for raw latitude or longitude and their
 * localised degree labels. format sends a Geopoint to formatGeopoint and any other Item to its
 * stored value. formatGeopoint passes a GeopointResolver to the inherited processFormat.
 * convertToFormatPart turns each key into a subtype, and the two label keys also carry
 * LibParameters. The resolver's append writes the raw DegreDecimal text or delegates to appendLib
 * for the labels.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.primitives.DegreSexagesimal;
import net.ixsavex.util.primitives.PrimL10nUtils;
import net.ixsavex.util.text.insertpattern.api.Instruction;

public class GeopointFormat extends FicheItemFormat {
    
    /**
     * These constants link the keys "lat", "latlib", "lon" and "lonlib" to resolver cases. The
     * *LIB_SUBTYPE parts are the only ones whose FormatPart carries LibParameters.
     */
    private static final int LAT_SUBTYPE = 1;
    private static final int LATLIB_SUBTYPE = 2;
    private static final int LON_SUBTYPE = 3;
    private static final int LONLIB_SUBTYPE = 4;
    
    
    public GeopointFormat() {
    }    
    
    @Override
    public String format(Object object, LocalisationInfo formatLocalisationInfo) throws UnsupportedObjectException {
        if (object == null) {
            return null;
        }
        if (object instanceof Geopoint) {
            return formatGeopoint((Geopoint)object, formatLocalisationInfo);
        } else if (object instanceof Item) {
            return formatItem((Item)object);
        } else {
            throw new UnsupportedObjectException(object);
        }
    }
    
    public String formatGeopoint(Geopoint geopoint, LocalisationInfo formatLocalisationInfo) {
        if (geopoint == null) {
            return null;
        }
        return processFormat(new GeopointResolver(geopoint, formatLocalisationInfo));
    }
    
    public String formatItem(Item item) {
        if (item == null) {
            return null;
        }
        return item.getValue();
    }

    @Override
    public FormatPart convertToFormatPart(Instruction[] instructionArray) {
        // Only the first argument of the first instruction names the field, as in the default
        // pattern "{lat} {lon}". Any other key returns null.
        String name = instructionArray[0].getArgument(0).getKey();
        if (name.equals("lat")) {
            return new FormatPart(LAT_SUBTYPE, null);
        } else if (name.equals("latlib")) {
            return new FormatPart(LATLIB_SUBTYPE, new LibParameters(instructionArray));
        } else if (name.equals("lon")) {
            return new FormatPart(LON_SUBTYPE, null);
        } else if (name.equals("lonlib")) {
            return new FormatPart(LONLIB_SUBTYPE, new LibParameters(instructionArray));
        } else {
            return null;
        }
    }

    
    private class GeopointResolver implements AbstractFormat.ObjectFormatPartResolver {
        
        Geopoint geopoint;
        LocalisationInfo localisationInfo;
        
        GeopointResolver(Geopoint geopoint, LocalisationInfo localisationInfo) {
            this.geopoint = geopoint;
            this.localisationInfo = localisationInfo;
        }

        @Override
        public void append(Appendable sb, FormatPart formatPart) throws IOException {
            switch(formatPart.getSubType()) {
                case LAT_SUBTYPE:
                    // Raw subtypes use the DegreDecimal's own toString, with no locale applied.
                    sb.append(geopoint.getLatitude().toString());
                    break;
                case LATLIB_SUBTYPE:
                    appendLib(sb, geopoint.getLatitude(), formatPart, true);
                    break;
                case LON_SUBTYPE:
                    sb.append(geopoint.getLongitude().toString());
                    break;
                case LONLIB_SUBTYPE:
                    appendLib(sb, geopoint.getLongitude(), formatPart, false);
                    break;    
            }
        }
        
        /**
         * The decimal value is converted to degrees, minutes and seconds once and then labelled
         * per locale. isLatitude is passed through to PrimL10nUtils.getLib and is true only for
         * the latitude case.
         */
        private void appendLib(Appendable sb, DegreDecimal degreDecimal, FormatPart formatPart, boolean isLatitude) throws IOException {
            LibParameters libParameters = (LibParameters) formatPart.getObject();
            DegreSexagesimal degreSexagesimal = DegreSexagesimal.fromDegreDecimal(degreDecimal);
            int[] langIntegerArray = libParameters.getlangIntegerArray();
            // With no language list, one label in the format locale is written. Otherwise one
            // label per language is written, with the separator only between labels: two languages
            // give label1, separator, label2. An empty array writes nothing.
            if (langIntegerArray == null) {
                sb.append(PrimL10nUtils.getLib(degreSexagesimal, AbstractFormat.getFormatLocale(localisationInfo), isLatitude));
            } else {
                for (int i = 0; i < langIntegerArray.length; i++) {
                    if (i > 0) {
                        sb.append(libParameters.getSeparator());
                    }
                    sb.append(PrimL10nUtils.getLib(degreSexagesimal, LangInteger.getLocale(langIntegerArray[i]), isLatitude));
                }
            }
        }
        
    }

}

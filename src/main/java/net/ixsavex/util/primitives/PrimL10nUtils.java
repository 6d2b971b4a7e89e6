/*
 * Builds a localized coordinate label: the value's text from toString(false, " "), a space, then a
 * cardinal direction word chosen only from the latitude flag and the sign of the value.
 */
package net.ixsavex.util.primitives;

import java.util.Locale;

import net.ixsavex.util.common.GeoCommon;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;

public class PrimL10nUtils implements GeoCommon {


    private PrimL10nUtils() {
    }

    /**
     * Example: a negative value with latitude false gets code 3, so the label ends with the
     * locale's word for west.
     */
    public static String getLib(DegreSexagesimal degreSexagesimal, Locale locale, boolean latitude) {
        StringBuffer buf = new StringBuffer();
        buf.append(degreSexagesimal.toString(false, " "));
        buf.append(" ");
        short type = 0;
        degreSexagesimal.getDegre();
        boolean positif = degreSexagesimal.isPositif();
        // cardinal direction codes: 1 east, 2 north, 3 west, 4 south
        if (latitude) {
            if (positif) {
                type = 2;
            } else {
                type = 4;
            }
        } else {
            if (positif) {
                type = 1;
            } else {
                type = 3;
            }
        }
        buf.append(LangIntegerLocalisation.getCardinalDirection(type, false, locale));
        return buf.toString();
    }

}

/*
 * Wraps a pointer, an include summary map and a localisation into a FormatSource whose getters
 * return the captured references as they are. Nothing is checked or copied, so a null argument
 * comes back as null from its getter.
 */
package net.ixsavex.basedefiches.format.compute;

import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Static helpers of the format computation.
 */
public class FormatComputeUtils {

    private FormatComputeUtils() {
    }

    public static FormatSource toFormatSource(final SubsetItemPointeur subsetItemPointeur, final IncludeSummaryMap includeSummaryMap, final LocalisationInfo localisationInfo) {
        // Each call builds a new anonymous instance over the final parameters, so that instance
        // returns the same three objects on every call.
        return new FormatSource() {

            public SubsetItemPointeur getSubsetItemPointeur() {
                return subsetItemPointeur;
            }

            public IncludeSummaryMap getIncludeSummaryMap() {
                return includeSummaryMap;
            }

            public LocalisationInfo getLocalisationInfo() {
                return localisationInfo;
            }

        };
    }

}

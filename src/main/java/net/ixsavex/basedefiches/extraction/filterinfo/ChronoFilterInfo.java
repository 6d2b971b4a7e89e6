/*
 * Marker FilterInfo subtype with no methods, implemented by DefaultChronoFilterInfo.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public interface ChronoFilterInfo extends FilterInfo {
    
}

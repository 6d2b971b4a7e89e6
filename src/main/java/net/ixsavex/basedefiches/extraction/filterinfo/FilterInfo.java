/*
 * Empty marker interface that the chrono, entête, corps, field-key, lot and type-prefix infos
 * extend.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public interface FilterInfo {
    
    
}

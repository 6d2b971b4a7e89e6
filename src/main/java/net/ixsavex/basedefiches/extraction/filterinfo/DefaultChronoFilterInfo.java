/*
 * Stateless ChronoFilterInfo; instances carry no data beyond their type.
 */
package net.ixsavex.basedefiches.extraction.filterinfo;

public class DefaultChronoFilterInfo implements ChronoFilterInfo {
    
    public DefaultChronoFilterInfo() {

    }
}

/*
 * Document filter contract: exposes just the tag name for its element.
 */
package net.ixsavex.basedefiches.extraction.api;

public interface DocumentFilter {

    public String getTagName();

}

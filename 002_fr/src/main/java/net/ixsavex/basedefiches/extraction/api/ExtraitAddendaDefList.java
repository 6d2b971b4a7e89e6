package net.ixsavex.basedefiches.extraction.api;

/**
 * Documents à inclure dans les extraits
 *
 */
public interface ExtraitAddendaDefList {

    /**
     * Valid indexes for getExtraitAddendaDef run from 0 to this count minus one.
     */
    public int getExtraitAddendaDefCount();

    public ExtraitAddendaDef getExtraitAddendaDef(int index);

}

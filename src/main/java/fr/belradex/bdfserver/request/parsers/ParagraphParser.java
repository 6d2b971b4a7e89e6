package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.request.TextParser;

/**
 * Name under which the fiche parsers read one line of text into plain strings and spans
 * (parseParagraph); the work is ParagraphBlockParser's.
 */
public class ParagraphParser extends ParagraphBlockParser {

    public ParagraphParser(TextParser textParser) {
        super(textParser);
    }

}

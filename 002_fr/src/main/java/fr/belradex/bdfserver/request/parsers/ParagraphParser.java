package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.parsers.spanparsers.SpanParser;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.TextContentBuilder;

/**
 * Splits one line of text into plain strings and spans, in their source order, and adds them to a
 * TextContentBuilder (a paragraph block or a Para.Builder).
 */
public class ParagraphParser {

    private final SpanParser bracketsParser;
    private final SpanParser parenthesisParser;
    private final SpanParser emphasisParser;
    private final SpanParser httpParser = SpanParser.getHttpParser();
    private final SpanParser wwwParser = SpanParser.getWwwParser();
    private final TextParser textParser;

    public ParagraphParser(TextParser textParser) {
        this.textParser = textParser;
        bracketsParser = SpanParser.getBracketsParser(textParser);
        parenthesisParser = SpanParser.getParenthesisParser(textParser);
        emphasisParser = SpanParser.getEmphasisParser(textParser);
    }

    public void parseParagraph(TextContentBuilder builder, String token) {
        int length = token.length();
        StringBuilder buf = new StringBuilder(length);
        try {
            for (int i = 0; i < length; i++) {
                SpanParser parser = null;
                switch (token.charAt(i)) {
                    case '[':
                        parser = bracketsParser;
                        break;
                    case '(':
                        parser = parenthesisParser;
                        break;
                    case '{':
                        parser = emphasisParser;
                        break;
                    case 'h':
                        parser = httpParser;
                        break;
                    case 'w':
                        parser = wwwParser;
                        break;
                }
                if (parser == null) {
                    i = textParser.parseOutsideChar(token, i, buf);
                } else if (parser.parse(token, i)) {
                    if (buf.length() > 0) {
                        builder.addText(buf.toString());
                        buf = new StringBuilder();
                    }
                    builder.addS(parser.getS());
                    i = parser.getEndIndex();
                } else {
                    // The start characters that open no span stay as text.
                    int count = Math.max(parser.getStartCharCount(), 1);
                    for (int j = 0; j < count; j++) {
                        buf.append(parser.getStartChar());
                    }
                    i = i + count - 1;
                }
            }
        } catch (IOException ioe) {
        }
        if (buf.length() > 0) {
            builder.addText(buf.toString());
        }
    }

}

/*
 * Turns one line of marked-up text into plain text runs and spans on a TextContentBuilder. Each
 * special start character sends the scan to a matching SpanParser, and every other character goes
 * to the TextParser, which writes into a shared buffer. The currentBuffer and currentBlock fields
 * hold the state of the paragraph being parsed, so one instance must not parse two paragraphs at
 * once.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.parsers.spanparsers.SpanParser;

import java.io.IOException;

import net.ixsavex.basedefiches.corpus.fiche.ParagraphBlock;
import net.ixsavex.basedefiches.corpus.fiche.TextContentBuilder;

public class ParagraphBlockParser {

    SpanParser bracketsParser;
    SpanParser parenthesisParser;
    SpanParser emphasisParser;
    SpanParser httpParser = SpanParser.getHttpParser();
    SpanParser wwwParser = SpanParser.getWwwParser();
    private StringBuffer currentBuffer;
    private TextContentBuilder currentBlock;
    private TextParser textParser;

    public ParagraphBlockParser(TextParser textParser) {
        bracketsParser = SpanParser.getBracketsParser(textParser);
        emphasisParser = SpanParser.getEmphasisParser(textParser);
        parenthesisParser = SpanParser.getParenthesisParser(textParser);
        this.textParser = textParser;
    }

    /**
     * Requires parseParagraph to have set currentBuffer and currentBlock; empty buffers add
     * nothing to the block.
     */
    private void flushBuffer() {
        if (currentBuffer.length() > 0) {
            currentBlock.addText(currentBuffer.toString());
            currentBuffer = new StringBuffer();
        }
    }

    /**
     * Returns the index of the last character consumed, since the caller's loop adds one. On
     * success, pending text is flushed first so it stays ahead of the span. On failure the start
     * characters are copied literally: with two start characters at i = 5 it returns 6 and
     * scanning resumes at 7.
     */
    private int parse(SpanParser parser, String token, int i) {
        boolean parseSucceed = parser.parse(token, i);
        if (parseSucceed) {
            flushBuffer();
            currentBlock.addS(parser.getS());
            return parser.getEndIndex();
        } else {
            int startCharCount = parser.getStartCharCount();
            char carac = parser.getStartChar();
            for (int j = 0; j < startCharCount; j++) {
                currentBuffer.append(carac);
            }
            // When no start character was counted, nothing is appended and i is returned as is.
            if (startCharCount > 0) {
                return i + startCharCount - 1;
            }
            return i;
        }

    }

    /**
     * The line's class name and HTML id are copied to the block before its text is parsed.
     */
    public void parseParagraphBlock(ParagraphBlock block, LineInfo lineInfo) {
        block.setClassName(lineInfo.getClassName());
        block.setHtmlId(lineInfo.getHtmlId());
        parseParagraph(block, lineInfo.getLine());
    }

    /**
     * Adds the text and the spans of the line to the builder (a block or a Para.Builder).
     */
    public void parseParagraph(TextContentBuilder block, String token) {
        int taille = token.length();
        // An empty token leaves the builder untouched and does not reset the shared buffer.
        if (taille == 0) {
            return;
        }
        currentBlock = block;
        currentBuffer = new StringBuffer(token.length());
        int longueurS = 0;
        for (int i = 0; i < taille; i++) {
            char carac = token.charAt(i);
            if (carac == '[') {
                i = parse(bracketsParser, token, i);
            } else if (carac == '(') {
                i = parse(parenthesisParser, token, i);
            } else if (carac == '{') {
                i = parse(emphasisParser, token, i);
            } else if (carac == 'h') {
                i = parse(httpParser, token, i);
            } else if (carac == 'w') {
                i = parse(wwwParser, token, i);
            } else {
                try {
                    // parseOutsideChar may consume several characters and returns the last index
                    // it used; an IOException is ignored and scanning moves on.
                    i = textParser.parseOutsideChar(token, i, currentBuffer);
                } catch (IOException ioe) {
                }
            }
        }
        // Text after the last span is only added here.
        flushBuffer();
    }

}

/*
 * Turns a search string into tokens and can then filter them. LexieParser hands the trimmed text
 * to SearchSequenceParser through callbacks: flushLexie for each word and checkSpecialChar for the
 * characters around words. The parser turns '*' into search-type bits and groups quoted words into
 * a MultiToken. filter builds a new sequence that keeps the original token indices and lists the
 * indices of dropped tokens in nonpertinentIndexArray.
 */
package net.ixsavex.util.text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.text.lexie.LexieFilter;
import net.ixsavex.util.text.lexie.LexieParser;
import net.ixsavex.util.text.lexie.LexieParserListener;

public class SearchSequence implements Serializable {

    private Token[] tokens;
    private String source;
    /**
     * Stays null when no token was dropped, which is what hasNonPertinentTokens tests.
     */
    private int[] nonpertinentIndexArray;

    private SearchSequence() {
        this.source = "";
        this.tokens = new Token[0];
    }

    /**
     * Leaves tokens null, so the caller must assign them before any other method is used.
     */
    private SearchSequence(String source) {
        this.source = source;
    }

    private SearchSequence(String source, List<Token> tokenList) {
        this.source = source;
        this.tokens = new Token[tokenList.size()];
        int i = 0;
        for (Token token : tokenList) {
            tokens[i] = token;
            i++;
        }
    }

    public static SearchSequence createSearchSequence(String source) {
        source = source.trim();
        if (source.length() == 0) {
            return new SearchSequence();
        } else {
            SearchSequenceParser parser = new SearchSequenceParser(source);
            parser.parse();
            SearchSequence result = new SearchSequence(source);
            result.tokens = parser.getTokenArray();
            return result;
        }
    }

    /**
     * Plain tokens keep their original index i and get the caller's searchType ORed in. Words
     * inside a quoted group are filtered with type 0 and renumbered from 0 among the survivors. A
     * group keeps index i if any word survives; otherwise i goes into the nonpertinent list. For
     * example, tokens [a, b, c] with b rejected give tokens indexed 0 and 2 and a nonpertinent
     * list of [1].
     */
    public SearchSequence filter(LexieFilter lexieFilter, int searchType) {
        List<Token> newList = new ArrayList<Token>();
        int NPcount = 0;
        // Sized to the token count, which bounds how many tokens can be dropped.
        int[] NPindexArray = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            Token token = tokens[i];
            if (token.isMultiToken()) {
                MultiToken mt = (MultiToken) token;
                SimpleToken[] subtokens = mt.getSubtokenArray();
                List<SimpleToken> subList = new ArrayList<SimpleToken>();
                int subIndex = 0;
                for (int j = 0; j < subtokens.length; j++) {
                    SimpleToken st = convert(subIndex, subtokens[j], lexieFilter, 0);
                    if (st != null) {
                        subList.add(st);
                        subIndex++;
                    }
                }
                if (subList.size() > 0) {
                    MultiToken newMT = new MultiToken(i, subList);
                    newList.add(newMT);
                } else {
                    NPindexArray[NPcount] = i;
                    NPcount++;
                }
            } else {
                SimpleToken st = convert(i, (SimpleToken) token, lexieFilter, searchType);
                if (st != null) {
                    newList.add(st);
                } else {
                    NPindexArray[NPcount] = i;
                    NPcount++;
                }
            }
        }
        SearchSequence searchSequence = new SearchSequence(source, newList);
        if (NPcount > 0) {
            int[] finalNPIndexArray = new int[NPcount];
            System.arraycopy(NPindexArray, 0, finalNPIndexArray, 0, NPcount);
            searchSequence.nonpertinentIndexArray = finalNPIndexArray;
        }
        return searchSequence;
    }

    /**
     * Only tokens with no star bits go through the filter; starred tokens are always kept. Returns
     * null when the filter rejects the word.
     */
    private SimpleToken convert(int index, SimpleToken st, LexieFilter lexieFilter, int searchType) {
        if (st.searchType == 0) {
            if (!lexieFilter.acceptLexie(st.tokenString)) {
                return null;
            }
        }
        int newSearchType = st.searchType;
        newSearchType = newSearchType | searchType;
        SimpleToken result = new SimpleToken(index, st.tokenString, newSearchType);
        return result;
    }

    public boolean hasNonPertinentTokens() {
        return (nonpertinentIndexArray != null);
    }

    public int[] getNonPertinentIndexArray() {
        return nonpertinentIndexArray;
    }

    public boolean isEmpty() {
        return (tokens.length == 0);
    }

    public int getTokenCount() {
        return tokens.length;
    }

    public Token getToken(int index) {
        return tokens[index];
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < tokens.length; i++) {
            if (i > 0) {
                buf.append(' ');
            }
            Token token = tokens[i];
            if (token.isMultiToken()) {
                buf.append('"');
                SimpleToken[] subtokenArray = ((MultiToken) token).getSubtokenArray();
                for (int j = 0; j < subtokenArray.length; j++) {
                    if (j > 0) {
                        buf.append(' ');
                    }
                    buf.append(subtokenArray[j].toString(true));
                }
                buf.append('"');
            } else {
                SimpleToken st = (SimpleToken) token;
                buf.append(st.toString(true));
            }
        }
        return buf.toString();
    }

    public String getSource() {
        return source;
    }


    /**
     * Holds parse state between callbacks: the pending word, its star bits, and whether a quote is
     * open. While a quote is open, words collect in quoteList instead of tokenList.
     */
    private static class SearchSequenceParser implements LexieParserListener {

        String source;
        List<Token> tokenList = new ArrayList<Token>();
        int currentType = 0;
        String currentWord = null;
        boolean onQuote = false;
        List<SimpleToken> quoteList = new ArrayList<SimpleToken>();

        SearchSequenceParser(String source) {
            this.source = source;
        }

        /**
         * Flushes whatever the callbacks left pending; a quote that is never closed is still
         * turned into a group.
         */
        void parse() {
            LexieParser.parse(source, this);
            if (onQuote) {
                flushQuote();
            } else {
                flushCurrentWord();
            }
        }

        /**
         * A new word first flushes the pending one, so consecutive words become separate tokens.
         */
        public void flushLexie(String lexie, int lexieIndex) {
            flushCurrentWord();
            currentWord = lexie;
        }


        /**
         * Indexes the word by its position in the list it joins and resets the star bits for the
         * next word.
         */
        private void flushCurrentWord() {
            if (currentWord != null) {
                if (onQuote) {
                    int index = quoteList.size();
                    quoteList.add(new SimpleToken(index, currentWord, currentType));
                } else {
                    int index = tokenList.size();
                    tokenList.add(new SimpleToken(index, currentWord, currentType));
                }
                currentWord = null;
                currentType = 0;
            }
        }

        private void flushQuote() {
            flushCurrentWord();
            // An empty pair of quotes adds no token.
            int size = quoteList.size();
            if (size > 0) {
                SimpleToken[] array = new SimpleToken[size];
                for (int i = 0; i < size; i++) {
                    array[i] = quoteList.get(i);
                }
                int index = tokenList.size();
                tokenList.add(new MultiToken(index, array));
            }
            onQuote = false;
            quoteList.clear();
        }

        /**
         * A '*' before a word sets bit 2 (leading star), and a '*' after a word sets bit 1
         * (trailing star) and ends the word. For "*ab*", bit 2 is set, then "ab" arrives, then bit
         * 1 is ORed in, so the token has type 3. A '"' opens or closes a group, and any other
         * character only ends the current word.
         */
        public void checkSpecialChar(char carac) {
            if (carac == '*') {
                if (currentWord == null) {
                    currentType = 2;
                } else {
                    currentType |= 1;
                    flushCurrentWord();
                }
            } else if (carac == '"') {
                if (onQuote) {
                    flushQuote();
                } else {
                    flushCurrentWord();
                    onQuote = true;
                }
            } else {
                flushCurrentWord();
            }
        }

        public Token[] getTokenArray() {
            int size = tokenList.size();
            Token[] result = new Token[size];
            for (int i = 0; i < size; i++) {
                Token token = tokenList.get(i);
                result[i] = token;
            }
            return result;
        }

    }

    public static abstract class Token implements Serializable {

        int tokenIndex;

        Token(int tokenIndex) {
            this.tokenIndex = tokenIndex;
        }

        public abstract boolean isMultiToken();

        public int getTokenIndex() {
            return tokenIndex;
        }

    }

    public static class SimpleToken extends Token {

        String tokenString;
        int searchType;

        SimpleToken(int index, String tokenString, int searchType) {
            super(index);
            this.tokenString = tokenString;
            this.searchType = searchType;
        }

        @Override
        public boolean isMultiToken() {
            return false;
        }

        /**
         * Bit 2 marks a leading star and bit 1 a trailing star; 0 means an exact word.
         */
        public int getSearchType() {
            return searchType;
        }


        /**
         * Writes the stars back around the word. Example: type 3 and "ab" give "*ab*", and type 1
         * gives "ab*".
         */
        public String toString(boolean withStarChar) {
            if ((searchType == 0) || (!withStarChar)) {
                return tokenString;
            }
            StringBuffer buf = new StringBuffer(tokenString.length() + 2);
            if ((searchType & 2) != 0) {
                buf.append('*');
            }
            buf.append(tokenString);
            if ((searchType & 1) != 0) {
                buf.append('*');
            }
            return buf.toString();
        }

    }

    public static class MultiToken extends Token {

        SimpleToken[] subtokenArray;

        MultiToken(int index, SimpleToken[] subtokenArray) {
            super(index);
            this.subtokenArray = subtokenArray;
        }

        /**
         * Copies the list into an array; each element must be a SimpleToken or the cast fails.
         */
        MultiToken(int index, List subList) {
            super(index);
            int length = subList.size();
            subtokenArray = new SimpleToken[length];
            for (int i = 0; i < length; i++) {
                SimpleToken st = (SimpleToken) subList.get(i);
                subtokenArray[i] = st;
            }
        }


        @Override
        public boolean isMultiToken() {
            return true;
        }

        public SimpleToken[] getSubtokenArray() {
            return subtokenArray;
        }

        public int getSubtokenCount() {
            return subtokenArray.length;
        }

    }

}

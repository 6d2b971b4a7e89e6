package net.ixsavex.util.text.lexie;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.ixsavex.util.text.collation.map.CollatedKeyMap;
import net.ixsavex.util.text.collation.map.SortedCollatedKeyMap;

/**
 * Index inverse des lexies de plusieurs sources dans une langue : chaque clé de collation mène à
 * un TextLexieUnit, chaque identifiant de source à son ParsedLexieSource.
 */
public class LexieMap {

    private final int langInteger;
    private final SortedCollatedKeyMap collatedKeyMap;
    private final Map<String, ParsedLexieSource> parsedLexieSourceMap = new LinkedHashMap<String, ParsedLexieSource>();

    public LexieMap(int langInteger) {
        this.langInteger = langInteger;
        this.collatedKeyMap = new SortedCollatedKeyMap(langInteger);
    }

    public int getLangInteger() {
        return langInteger;
    }

    /**
     * Une source de même identifiant qu'une source déjà ajoutée la remplace dans
     * getParsedLexieSourceMap, mais ses occurrences s'ajoutent.
     */
    public void addLexieSource(LexieSource lexieSource) {
        final ParsedLexieSource parsedLexieSource = new ParsedLexieSource(lexieSource);
        parsedLexieSourceMap.put(lexieSource.getSourceId(), parsedLexieSource);
        LexieParser.parse(lexieSource.getSourceText(), new LexieParserListener() {

            public void flushLexie(String lexie, int lexieIndex) {
                String collatedLexie = collatedKeyMap.toCollatedKey(lexie);
                if (collatedLexie.length() == 0) {
                    return;
                }
                TextLexieUnit lexieUnit = (TextLexieUnit) collatedKeyMap.getValueByCollatedKey(collatedLexie);
                if (lexieUnit == null) {
                    lexieUnit = new TextLexieUnit(collatedLexie, lexie);
                    collatedKeyMap.putValueByCollatedKey(collatedLexie, lexieUnit);
                }
                Occurence occurence = new Occurence(lexieUnit, parsedLexieSource, lexie, lexieIndex);
                lexieUnit.addOccurence(occurence);
                parsedLexieSource.addOccurence(occurence);
            }

            public void checkSpecialChar(char carac) {
            }

        });
    }

    /**
     * Les valeurs sont les TextLexieUnit, dans l'ordre de collation.
     */
    public CollatedKeyMap getCollatedKeyMap() {
        return collatedKeyMap;
    }

    public Map<String, ParsedLexieSource> getParsedLexieSourceMap() {
        return Collections.unmodifiableMap(parsedLexieSourceMap);
    }

}

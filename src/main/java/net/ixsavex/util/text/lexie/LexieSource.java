package net.ixsavex.util.text.lexie;

/**
 * Texte découpé en lexies, avec l'objet dont il provient et un identifiant unique dans sa
 * LexieMap.
 */
public class LexieSource {

    private final String sourceText;
    private final Object sourceObject;
    private final String sourceId;

    public LexieSource(String sourceText, Object sourceObject, String sourceId) {
        this.sourceText = sourceText;
        this.sourceObject = sourceObject;
        this.sourceId = sourceId;
    }

    public String getSourceText() {
        return sourceText;
    }

    public Object getSourceObject() {
        return sourceObject;
    }

    public String getSourceId() {
        return sourceId;
    }

}

package net.ixsavex.util.text.lexie;

/**
 * Reçoit, dans l'ordre du texte, les lexies et les caractères spéciaux trouvés par LexieParser.
 */
public interface LexieParserListener {

    /**
     * lexieIndex est le rang de la lexie dans le texte, à partir de 0.
     */
    public void flushLexie(String lexie, int lexieIndex);

    /**
     * Tout caractère qui n'est ni une lettre, ni un chiffre, ni une espace.
     */
    public void checkSpecialChar(char carac);

}

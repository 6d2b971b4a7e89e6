package net.ixsavex.basedefiches.xml;

/**
 * Thesaurus-specific reports added to the shared error callbacks; ThesaurusDOMReader calls them.
 */
public interface ThesaurusXmlErrorHandler extends BasedefichesXmlErrorHandler {

    public void motcleDoublonError(int idths, String idalphaValue);

    public void idalphaParseError(String idalphaValue);

    public void wrongLangArrayError(String langsValue);

}

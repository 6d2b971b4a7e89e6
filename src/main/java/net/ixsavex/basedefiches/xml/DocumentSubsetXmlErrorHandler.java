package net.ixsavex.basedefiches.xml;


/**
 * Document-specific reports added to the shared callbacks.
 */
public interface DocumentSubsetXmlErrorHandler extends BasedefichesXmlErrorHandler {

    public void wrongIdsubetError(String value);

    public void wrongBasenameError(String value);

    public void basenameDoublonError(String value);

}

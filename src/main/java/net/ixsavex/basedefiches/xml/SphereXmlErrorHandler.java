/*
 * Error callbacks for sphere XML input, keyed by idsphere: invalid identifiers, duplicate
 * redacteurs, bad addr-spec values.
 */
package net.ixsavex.basedefiches.xml;

public interface SphereXmlErrorHandler extends BasedefichesXmlErrorHandler {

    public void wrongIdsphereError(String idsphere);

    public void redacteurDoublonError(String idsphere);

    public void wrongAddrSpecError(String idsphere, String addrSpec);

}

/*
 * Two string constants, SHORT and LONG, shared through an interface.
 */
package net.ixsavex.basedefiches;

public interface BasedefichesConstants {

    public final static String SHORT = "short";

    public final static String LONG =  "long";
    
}

/*
 * Declares an empty package-private class that has no members.
 */
package net.ixsavex.util.langinteger;

class LangIntegerInitializer {

}

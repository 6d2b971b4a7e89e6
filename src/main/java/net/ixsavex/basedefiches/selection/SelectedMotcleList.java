/*
 * Declares an empty public class with no fields or methods.
 */
package net.ixsavex.basedefiches.selection;

public class SelectedMotcleList {

}

package net.ixsavex.basedefiches.selection;

/**
 * Common marker of the selection classes, commands and pages.
 */
public interface SelectionConstants {
}

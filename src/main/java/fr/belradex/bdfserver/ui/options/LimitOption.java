/*
 * Read-only view of whether adding new entries is forbidden.
 */
package fr.belradex.bdfserver.ui.options;

public interface LimitOption {

    public boolean isNoNewAllowed();


}

package net.ixsavex.util.servlets;

/**
 * Older name of net.ixsavex.util.request.RequestMap.
 */
public interface RequestMap extends net.ixsavex.util.request.RequestMap {

}

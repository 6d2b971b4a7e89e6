package fr.belradex.bdfserver;

/**
 * What a request is served with: the server and the objects of its context (session manager,
 * extension manager, SMTP manager, localisation provider), by name.
 */
public interface BdfContext {

    public BdfServer getBdfServer();

    /**
     * Null for an unknown key.
     */
    public Object getContextObject(String key);

}

package net.ixsavex.util.localisation;

/**
 * Source de messages localisés : à une clé et à une valeur facultative, elle fait correspondre un
 * texte.
 */
public interface ResourceLocalisation {

    public String toString(ResourceItem resourceItem);

    public String toString(String resourceKey, Object value);

    public boolean containsKey(String resourceKey);

}

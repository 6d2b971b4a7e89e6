package net.ixsavex.util.templates;

/**
 * Supplies values for $name$ placeholders; null leaves the placeholder unchanged.
 */
public interface TemplateSource {

    /**
     * Retourne le texte de remplacement ou null si la valeur n'est pas définie
     *
     */
    public String getText(String variable);
}

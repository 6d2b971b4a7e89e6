package net.ixsavex.basedefiches.corpus.metadata;


/**
 * Constantes des options de champ ; les noms et valeurs d'options sont ceux de FieldOptions.
 */
public interface FieldOptionsConstants {

}

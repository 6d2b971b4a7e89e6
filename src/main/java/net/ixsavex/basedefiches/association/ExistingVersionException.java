package net.ixsavex.basedefiches.association;

/**
 * Signale qu'une version associée au document créé a déjà été utilisée pour la
 * création dudit document. Une version a un basename et une extension. Sa
 * création correspond à un déplacement ou une copie de document intraSubset.
 * Une exception est lancée si l'extension existe déjà à l'intérieur du document
 * créé.
 *
 *
 */
public class ExistingVersionException extends Exception {

}

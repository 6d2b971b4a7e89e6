package net.ixsavex.util.text.tableparser;

/**
 * Cellules copiées d'un tableur : tabulation entre les cellules, retour à la ligne entre les
 * lignes, sans guillemets.
 */
public class OOCopyParameters implements TableParser.Parameters {

    public OOCopyParameters() {
    }

}

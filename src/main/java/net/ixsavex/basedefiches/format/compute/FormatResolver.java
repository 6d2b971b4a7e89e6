package net.ixsavex.basedefiches.format.compute;

/**
 * Interface pour les composants de calcul de format.
 *
 */
public interface FormatResolver {

    /**
     * Doit mettre à jour le PositionBuilder.
     *
     */
    public void getInPosition(PositionFormatBuilder positionBuilder);

    /**
     * Doit ajouter des valeurs dans la liste.
     *
     */
    public void addInList(LimitFormatBuilder limitBuilder);

}

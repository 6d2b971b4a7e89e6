package net.ixsavex.util.format;

/**
 * Opération appliquée à une valeur numérique avant sa mise en forme.
 */
public interface Calcul {

    public long execute(long value);

    public double execute(double value);

}

package net.ixsavex.basedefiches.format.compute;

/**
 * Partie commune des builders de format : la source des valeurs à formater.
 */
public interface FormatBuilder {

    public FormatSource getFormatSource();

}

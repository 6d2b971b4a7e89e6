package net.ixsavex.util.text;

public interface AccoladeArgumentFactory {

    /**
     * Construit l'argument d'un nom et d'un mode (null sans mode).
     */
    public AccoladeArgument getAccoladeArgument(String name, String mode);

}

package net.ixsavex.util.text;

public interface ValueResolver {

    /**
     * Renvoie la valeur qui remplace l'argument.
     */
    public String getValue(AccoladeArgument accoladeArgument);

}

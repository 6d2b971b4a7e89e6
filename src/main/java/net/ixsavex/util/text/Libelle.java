package net.ixsavex.util.text;

/**
 * Représente un libellé.
 * <p>
 * Un libellé est _toujours_ lié à une langue et toujours accompagné d'une propriété <em>vo</em>
 * qui précise si le libellé a été écrit dans sa langue d'origine - <em>vo = vrai</em> -
 * ou s'il s'agit d'une traduction - <em>vo = faux</em>.
 * <p>
 * @see net.ixsavex.util.text.MutableLibelle
 */
public interface Libelle {

    public String getLibelleString();

    public boolean isVo();

    /**
     * Language as the numeric identifier used by LangInteger.
     */
    public int getLangInteger();

}

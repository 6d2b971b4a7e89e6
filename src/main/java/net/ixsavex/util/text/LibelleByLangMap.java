package net.ixsavex.util.text;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import net.ixsavex.util.collections.LinkedIntHashMap;

/**
 * Map des traductions d'un libellé par langue.
 * <p>
 * Un libellé correspond à la définition d'un terme humain dans une certaine forme
 * (lettres, chiffres) et accompagné de quelques métadonnées.
 * <p>
 * Un <em>LibelleByLangMap</em> contient une liste de libellés indexés par leur langue.
 * Chaque langue a au plus une définition. De plus il y a forcément un libellé par défaut
 * à partir du moment où un libellé est présent dans <em>LibelleByLangMap</em>.
 * Ce libellé par défaut correspond au premier libellé défini, sauf s'il n'est pas vo
 * et qu'un libellé vo est créé ensuite.
 */
public class LibelleByLangMap {

  /**
   * Last fallback of getLibelleString, used when there is neither a constructor default nor any
   * libellé.
   */
  static final String DEFAULT_LIBELLESTRING = "?";
  /**
   * Invariant: the default libellé is never in internalLibMap. The map holds only the other
   * languages and is null rather than empty.
   */
  InternalLib defaultInternalLib;
  private LinkedIntHashMap internalLibMap;
  private String defaultLibelleString = null;

  public LibelleByLangMap() {

  }

  /**
   * The string must still be non-empty after cleaning. It then takes precedence over the default
   * libellé in getLibelleString.
   */
  public LibelleByLangMap(String defaultLibelleString) {
    if (defaultLibelleString == null) {
      throw new IllegalArgumentException("defaultLibelleString == null");
    }
    defaultLibelleString = StringUtils.cleanString(defaultLibelleString);
    if (defaultLibelleString.length() == 0) {
      throw new IllegalArgumentException("cleaned defaultLibelleString is empty");
    }
    this.defaultLibelleString = defaultLibelleString;
  }

  /**
   * Renvoie une liste 'vue' de l'ensemble des libellés.
   * <p>
   * Cette vue reflète les ajouts, modifications et suppressions de libellés.
   * Elle permet itérer dans l'ensemble des libellés.
   */
  public List getLibelleList() {
    return new LibelleList();
  }

  /**
   * Renvoie la traduction d'un libellé demandée dans une certaine langue.
   * <p>
   * Si aucun libellé correspondant à la langue demandée n'est défini et que <em>defaut</em> est faux,
   * <em>null</em> est renvoyé.
   * Sinon, la chaîne par défaut passée au constructeur est renvoyée si elle existe,
   * puis le libellé par défaut, et à défaut la valeur du champ statique <em>DEFAULT_LIBELLESTRING</em>.
   */
  public String getLibelleString(int langInteger, boolean defaut) {
    Libelle lib = getLibelle(langInteger);
    if (lib == null) {
      if (defaut) {
        if (defaultLibelleString != null) {
          return defaultLibelleString;
        }
        if (defaultInternalLib == null) {
          return DEFAULT_LIBELLESTRING;
        } else {
          return defaultInternalLib.getLibelleString();
        }
      }
      return null;
    } else {
      return lib.getLibelleString();
    }
  }

  /**
   * Crée une définition pour un libellé donné pour la langue spécifiée.
   * <p>
   * Si libellé nul ou vide, aucune définition n'est crée et <em>null</em> est renvoyé.
   * <p>
   * Une définition existante pour la même langue est remplacée.
   * <p>
   * La première définition créée pour le libellé est la définition par défaut.
   */
  public Libelle createLibelle(int langInteger, String nvlibelle, boolean isvo) {
    nvlibelle = StringUtils.cleanString(nvlibelle);
    if ((nvlibelle == null) || (nvlibelle.length() == 0)) {
      return null;
    }
    InternalLib lib = new InternalLib(langInteger, nvlibelle, isvo);
    // Same language as the default: the default is replaced in place, whatever its vo flag.
    if ((defaultInternalLib == null) || (defaultInternalLib.getLangInteger() == langInteger)) {
      defaultInternalLib = lib;
      return lib;
    }
    // Created lazily and filled just below, so a non-null map is never empty.
    if (internalLibMap == null) {
      internalLibMap = new LinkedIntHashMap();
    }
    // A vo libellé displaces a non-vo default. The old default moves into the map, and any older
    // entry for the new language is dropped so it is not held twice.
    if ((defaultInternalLib.isVo() == false) && (isvo == true)) {
      internalLibMap.put(defaultInternalLib.getLangInteger(), defaultInternalLib);
      defaultInternalLib = lib;
      internalLibMap.remove(langInteger);
    } else {
      // Otherwise the entry is added under this language, overwriting any previous one there.
      internalLibMap.put(langInteger, lib);
    }
    return lib;
  }

  public Libelle getLibelle(int langInteger) {
    if (defaultInternalLib == null) {
      return null;
    }
    // The default is checked first because it is never in the map.
    if (langInteger == defaultInternalLib.getLangInteger()) {
      return defaultInternalLib;
    }
    if (internalLibMap == null) {
      return null;
    } else {
      return (InternalLib) internalLibMap.get(langInteger);
    }
  }

  /**
   * Supprime un libellé.
   * <p>
   * Si aucune définition correspondant à la langue demandée n'est présente,
   * la méthode ne fait rien et renvoie <em>null</em>.
   * Sinon, le libellé supprimé est renvoyé.
   * <p>
   * Il est possible qu'il n'y ait plus aucun libellé défini après cette méthode. Pour
   * vérifier une telle situation, il faut tester si le tableau retourné par
   * par <em>toLibelleBeanArray()</em> est un tableau vide.
   */
  public Libelle removeLibelle(int langInteger) {
    if (defaultInternalLib == null) {
      return null;
    }
    if (langInteger == defaultInternalLib.getLangInteger()) {
      InternalLib oldlib = defaultInternalLib;
      if (internalLibMap == null) {
        defaultInternalLib = null;
      } else {
        // Promotes the map entry at index 0 to default, relying on a non-null map never being
        // empty.
        defaultInternalLib = (InternalLib) internalLibMap.getValueAt(0);
        internalLibMap.remove(defaultInternalLib.getLangInteger());
        // Keeps the map null rather than empty.
        if (internalLibMap.size() == 0) {
          internalLibMap = null;
        }
      }
      return oldlib;
    } else if (internalLibMap != null) {
      InternalLib lib = (InternalLib) internalLibMap.remove(langInteger);
      if (internalLibMap.size() == 0) {
        internalLibMap = null;
      }
      return lib;
    }
    return null;
  }

  /**
   * Default first, then the other languages in map index order, matching getLibelleList.
   */
  public LibelleBean[] toLibelleBeanArray() {
    if (defaultInternalLib == null) {
      return new LibelleBean[0];
    }
    if (internalLibMap == null) {
      LibelleBean[] array = new LibelleBean[1];
      array[0] = new LibelleBean(defaultInternalLib);
      return array;
    }
    int size = internalLibMap.size();
    LibelleBean[] array = new LibelleBean[1 + size];
    array[0] = new LibelleBean(defaultInternalLib);
    for (int i = 0; i < size; i++) {
      array[i + 1] = new LibelleBean((InternalLib) internalLibMap.getValueAt(i));
    }
    return array;
  }

  /**
   * lib must belong to this map, since it is cast to InternalLib and changed in place. Empty text
   * after cleaning removes the language. Returns false when text and vo are unchanged. The default
   * is not re-chosen here.
   */
  public boolean setLibelle(Libelle lib, String nvlibelle, boolean isVo) {
    nvlibelle = StringUtils.cleanString(nvlibelle);
    if ((nvlibelle == null) || (nvlibelle.length() == 0)) {
      Libelle oldLib = removeLibelle(lib.getLangInteger());
      return (oldLib != null);
    } else {
      InternalLib intlib = (InternalLib) lib;
      if ((intlib.isVo == isVo) && (intlib.libelle.equals(nvlibelle))) {
        return false;
      } else {
        intlib.setLibelle(nvlibelle);
        intlib.setVo(isVo);
        return true;
      }
    }
  }


  /**
   * En cas de modification, le mode vo du libellé prend la valeur passée en paramètre (<em>boolean isvo</em>).
   * Un libellé nouvellement créé est toujours vo.
   */
  public boolean setOrCreateLibelle(int langInteger, String libelleString, boolean isvo) {
    Libelle libelle = getLibelle(langInteger);
    if (libelle == null) {
      libelle = createLibelle(langInteger, libelleString, true);
      return (libelle != null);
    } else {
      return setLibelle(libelle, libelleString, isvo);
    }
  }


  private class InternalLib implements Libelle {

    String libelle;
    boolean isVo;
    int langInteger;

    InternalLib(int langInteger, String libelle, boolean isVo) {
      this.langInteger = langInteger;
      setVo(isVo);
      setLibelle(libelle);
    }

    @Override
    public boolean isVo() {
      return isVo;
    }

    @Override
    public String getLibelleString() {
      return libelle;
    }

    public void setVo(boolean isVo) {
      this.isVo = isVo;
    }

    /**
     * Null text is rejected; callers pass cleaned, non-empty strings.
     */
    public void setLibelle(String libelle) {
      if (libelle == null) {
        throw new IllegalArgumentException("ibelle argument is null");
      }
      this.libelle = libelle;
    }

    @Override
    public int getLangInteger() {
      return langInteger;
    }
  }

  /**
   * Live view: index 0 is the default, index i > 0 is map entry i - 1. Read-only, since
   * AbstractList's set, add and remove throw UnsupportedOperationException.
   */
  class LibelleList extends AbstractList implements RandomAccess {

    @Override
    public Object get(int index) {
      if (defaultInternalLib == null) {
        throw new IndexOutOfBoundsException();
      } else if (index == 0) {
        return defaultInternalLib;
      } else {
        if (internalLibMap == null) {
          throw new IndexOutOfBoundsException();
        } else {
          return internalLibMap.getValueAt(index - 1);
        }
      }
    }

    @Override
    public int size() {
      if (defaultInternalLib == null) {
        return 0;
      } else if (internalLibMap == null) {
        return 1;
      } else {
        return 1 + internalLibMap.size();
      }
    }

  }

}

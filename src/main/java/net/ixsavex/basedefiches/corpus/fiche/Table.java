package net.ixsavex.basedefiches.corpus.fiche;

import java.util.ArrayList;
import java.util.List;


/**
 * Tableau : lignes Tr ; le masque d'en-tête vaut 1 pour une première ligne d'en-tête, 2 pour une
 * première colonne d'en-tête, 3 pour les deux.
 */
public class Table extends ZoneBlock {

    private static final long serialVersionUID = 1L;
    private List<Tr> trList = new ArrayList<Tr>();
    private int headerMask = 0;

    public Table() {
    }

    public int getHeaderMask() {
        return headerMask;
    }

    public void setHeaderMask(int headerMask) {
        this.headerMask = headerMask & 3;
    }

    public int getTrCount() {
        return trList.size();
    }

    public Tr getTr(int i) {
        return trList.get(i);
    }

    public void addTr(Tr tr) {
        if (tr == null) {
            throw new IllegalArgumentException("tr is null");
        }
        trList.add(tr);
    }

    @Override
    public void clear() {
        super.clear();
        for (Tr tr : trList) {
            tr.clear();
        }
        trList.clear();
        headerMask = 0;
    }

}

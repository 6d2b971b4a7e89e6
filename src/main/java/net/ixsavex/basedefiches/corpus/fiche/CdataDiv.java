package net.ixsavex.basedefiches.corpus.fiche;


/**
 * Division dont le contenu est du texte brut (CDATA), rendu tel quel.
 */
public class CdataDiv extends ZoneBlock {

    private static final long serialVersionUID = 1L;
    private String cdata = "";

    public CdataDiv() {
    }

    public String getCdata() {
        return cdata;
    }

    public void setCdata(String cdata) {
        this.cdata = (cdata == null) ? "" : cdata;
    }

    @Override
    public void clear() {
        super.clear();
        cdata = "";
    }

}

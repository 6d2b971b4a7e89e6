/*
 * Holds extra parameters on top of AppelantParameters: a list of subsets, a limit normalised to -1
 * when below 1, and an untyped parameter object.
 */
package fr.belradex.bdfserver.servlets.util;

import java.util.Collections;
import java.util.List;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class PiocheParameters extends AppelantParameters {
    
    List subsetList;
    int limite=-1;
    Object param;
    
    
    public List getSubsetList() {
        return subsetList;
    }
    
    public void setSubsetList(List subsetList) {
        this.subsetList = subsetList;
    }
    
    public void setSubset(Thesaurus subset) {
        // Replaces any previous list with a single-element list holding only this thesaurus.
        this.subsetList = Collections.singletonList(subset);
    }
    
    public int getLimite() {
        return limite;
    }
    
    public void setLimite(int limite) {
        // Values below 1 are stored as -1, which is also the default; for example 0 becomes -1,
        // while 5 is kept.
        if (limite<1) {
            this.limite=-1;
        }
        else {
            this.limite=limite;
        }
    }
    
    public Object getParam() {
        return param;
    }
    
    public void setParam(Object param) {
        this.param=param;
    }
    
}

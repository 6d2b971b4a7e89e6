package net.ixsavex.util.conf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * Modification d'une Conf : le nom du paramètre changé, ou la liste des paramètres changés
 * pendant une mise en attente des événements.
 */
public class ConfEvent extends EventObject {

    private final List<String> paramList;

    public ConfEvent(Conf conf, String param) {
        super(conf);
        this.paramList = Collections.singletonList(param);
    }

    /**
     * La liste est copiée.
     */
    public ConfEvent(Conf conf, List paramList) {
        super(conf);
        this.paramList = Collections.unmodifiableList(new ArrayList<String>(paramList));
    }

}

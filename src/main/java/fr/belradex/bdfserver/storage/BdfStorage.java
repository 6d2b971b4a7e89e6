package fr.belradex.bdfserver.storage;

import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.roles.RoleMap;
import fr.belradex.bdfserver.ui.AlterUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;

/**
 * Storage of the base itself, of the managers' configuration, of the roles and of the users.
 */
public interface BdfStorage {

    public Basedefiches getBasedefiches();

    public BasedefichesEditor getBasedefichesEditor();

    public RoleMap getRoleMap();

    /**
     * Fills the manager from its stored configuration; a manager without one keeps its state.
     */
    public void loadManager(Manager manager);

    public void saveManager(Manager manager);

    /**
     * Fills the user from its stored preferences; a user without any keeps its state.
     */
    public void loadBdfUser(BdfUser bdfUser);

    public void saveBdfUser(BdfUser bdfUser);

    /**
     * Null when no alternative interface of that name is stored for the corpus.
     */
    public AlterUI getAlterUI(CorpusUI corpusUI, String name);

}

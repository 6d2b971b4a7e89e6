/*
 * Keeps the UI state for the base: one CorpusUI per corpus in a LinkedHashMap, plus three
 * SubsetKeyTrees for corpora, thesauri and spheres (categories 1, 2 and 3) built on shared group
 * templates. Instances come only from newInstance, which creates a UI for each corpus, lets the
 * storage load saved state, and then checks the trees against the base. Afterwards the created and
 * removed callbacks keep the map, the trees and cross-references between corpus UIs in step with
 * the base. Component lists come either from the full CorpusUI or from a stored AlterUI.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.storage.BdfStorage;
import fr.belradex.bdfserver.ui.AlterUI;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;
import fr.belradex.bdfserver.ui.SubsetKeyTree;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;

public class UIManager implements BeanableManager {

    /**
     * Insertion order is kept, so loops over the corpus UIs follow creation order.
     */
    private Map<SubsetKey, CorpusUI> corpusUIMap = new LinkedHashMap<SubsetKey, CorpusUI>();
    private BdfServer bdfServer;
    private SubsetKeyGroupTemplates subsetKeyGroupTemplates = new SubsetKeyGroupTemplates();
    private SubsetKeyTree corpusSubsetKeyTree = new SubsetKeyTree(subsetKeyGroupTemplates, (short) 1);
    private SubsetKeyTree thesaurusSubsetKeyTree = new SubsetKeyTree(subsetKeyGroupTemplates, (short) 2);
    private SubsetKeyTree sphereSubsetKeyTree = new SubsetKeyTree(subsetKeyGroupTemplates, (short) 3);

    private UIManager(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public SubsetKeyTree getCorpusSubsetKeyTree() {
        return corpusSubsetKeyTree;
    }

    public SubsetKeyTree getThesaurusSubsetKeyTree() {
        return thesaurusSubsetKeyTree;
    }

    public SubsetKeyTree getSphereSubsetKeyTree() {
        return sphereSubsetKeyTree;
    }

    public SubsetKeyTree getSubsetKeyTree(short category) {
        switch(category) {
            case 1:
                return getCorpusSubsetKeyTree();
            case 2:
                return getThesaurusSubsetKeyTree();
            case 3:
                return getSphereSubsetKeyTree();
            default :
                throw new SwitchException("wrong type = "+category);
        }
    }

    public SubsetKeyGroupTemplates getSubsetKeyGroupTemplates() {
        return subsetKeyGroupTemplates;
    }

    public CorpusUI getCorpusUI(Corpus corpus) {
        return corpusUIMap.get(corpus.getSubsetKey());
    }

    /**
     * The new UI is registered before the master subset's UI is rechecked. The key is added to the
     * tree at top level, with a null group.
     */
    public void corpusCreated(Corpus corpus) {
        CorpusUI corpusUI = new CorpusUI(corpus);
        corpusUIMap.put(corpus.getSubsetKey(), corpusUI);
        checkMasterSubsetUI(corpus.getMasterSubset());
        corpusSubsetKeyTree.addSubsetKey(corpus.getSubsetKey(), null);
    }

    /**
     * Besides dropping the corpus's own UI and tree entry, every remaining corpus UI loses the
     * includes that link to it. The former master is then rechecked for its attachment.
     */
    public void corpusRemoved(SubsetKey corpusKey, Subset oldMaster) {
        corpusUIMap.remove(corpusKey);
        corpusSubsetKeyTree.removeSubsetKey(corpusKey);
        IncludeKey corpusIncludeKey = IncludeKey.createLiageInstance(corpusKey);
        for (CorpusUI corpusUI : corpusUIMap.values()) {
            corpusUI.removeAllIncludeUI(corpusIncludeKey);
        }
        checkMasterSubsetUI(oldMaster);
    }

    public void sphereCreated(Sphere sphere) {
        sphereSubsetKeyTree.addSubsetKey(sphere.getSubsetKey(), null);
    }

    public void sphereRemoved(SubsetKey sphereKey) {
        sphereSubsetKeyTree.removeSubsetKey(sphereKey);
    }

    public void thesaurusCreated(Thesaurus thesaurus) {
        thesaurusSubsetKeyTree.addSubsetKey(thesaurus.getSubsetKey(), null);
    }

    /**
     * Remaining corpus UIs also lose every indexation include that refers to the removed
     * thesaurus.
     */
    public void thesaurusRemoved(SubsetKey thesaurusKey) {
        thesaurusSubsetKeyTree.removeSubsetKey(thesaurusKey);
        IncludeKey indexationIncludeKey = IncludeKey.createIndexationInstance(thesaurusKey);
        for (CorpusUI corpusUI : corpusUIMap.values()) {
            corpusUI.removeAllIncludeUI(indexationIncludeKey);
        }
    }

    public void corpusFieldCreated(Corpus corpus, CorpusField corpusField) {
        internalGetCorpusUI(corpus).checkCorpus();
    }

    public void corpusFieldRemoved(Corpus corpus, FieldKey fieldKey) {
        internalGetCorpusUI(corpus).removeAllFieldUI(fieldKey);
    }
    
    /**
     * A null or empty name returns null without querying storage. Otherwise the storage resolves
     * the name for this corpus UI.
     */
    public AlterUI getAlterUI(CorpusUI corpusUI, String name) {
        if ((name == null) || (name.length() == 0)) {
            return null;
        }
        BdfStorage bdfStorage = bdfServer.getBdfStorage();
        return bdfStorage.getAlterUI(corpusUI, name);
    }

    public ComponentUIList getComponentUIList(Corpus corpus, String uiname) {
        return getComponentUIList(getCorpusUI(corpus), uiname);
    }

    /**
     * The name goes to storage as given; the null/empty check of getAlterUI is not applied here.
     */
    public ComponentUIList getComponentUIList(CorpusUI corpusUI, String uiname) {
        AlterUI alterUI = bdfServer.getBdfStorage().getAlterUI(corpusUI, uiname);
        return getComponentUIList(corpusUI, alterUI);
    }

    /**
     * With no AlterUI the full component list of the corpus UI is used. Type 1 filters that list,
     * type 2 supplies its own list, and any other type throws.
     */
    public ComponentUIList getComponentUIList(CorpusUI corpusUI, AlterUI alterUI) {
        if (alterUI == null) {
            return corpusUI.toComponentUIList();
        } else {
            switch (alterUI.getType()) {
                case 1:
                    return corpusUI.toComponentUIList(alterUI.getComponentUIFilter());
                case 2:
                    return alterUI.getComponentUIList();
                default :
                    throw new SwitchException("Unknown type : " + alterUI.getType());
            }
        }
    }
    
    
    private CorpusUI internalGetCorpusUI(Corpus corpus) {
        CorpusUI corpusUI = corpusUIMap.get(corpus.getSubsetKey());
        return corpusUI;
    }

    /**
     * Only a Corpus master has a UI to recheck. A null master or another kind of subset is
     * ignored.
     */
    private void checkMasterSubsetUI(Subset master) {
        if (master == null) {
            return;
        }
        if (master instanceof Corpus) {
            Corpus corpusMaster = (Corpus) master;
            CorpusUI corpusMasterUI = getCorpusUI(corpusMaster);
            corpusMasterUI.checkRattachement();
        }
    }

    private void endInit() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        corpusSubsetKeyTree.checkBasedefiches(basedefiches);
        thesaurusSubsetKeyTree.checkBasedefiches(basedefiches);
        sphereSubsetKeyTree.checkBasedefiches(basedefiches);
    }

    /**
     * Order matters: corpus UIs must exist before storage loads saved state into the manager, and
     * the trees are reconciled with the base only after that load.
     */
    public static UIManager newInstance(BdfServer bdfServer, BdfStorage bdfStorage) {
        UIManager uiManager = new UIManager(bdfServer);
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            CorpusUI corpusUI = new CorpusUI(corpus);
            uiManager.corpusUIMap.put(corpus.getSubsetKey(), corpusUI);
        }
        bdfStorage.loadManager(uiManager);
        uiManager.endInit();
        return uiManager;
    }


}

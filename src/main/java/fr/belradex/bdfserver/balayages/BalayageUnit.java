/*
 * Holds one unit of a scan as BalayageEngine reads it. The type picks the runner, the mode set
 * decides whether the unit runs under a named mode, and the selection options narrow what is
 * traversed. The indexed outputs are what the runner processes for the unit. Fields are final, but
 * the collections are the ones handed in.
 */
package fr.belradex.bdfserver.balayages;

import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.selection.AlbumSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;

/**
 * Une unité de balayage : ce qui est parcouru (type et sélection) et ses sorties.
 */
public class BalayageUnit {

    /**
     * One of the BalayageConstants type values; BalayageEngine sends 7 to the document runner, 8
     * to the album runner and every other value to the transformation runner.
     */
    private final short type;
    private final String name;
    private final boolean globalSelect;
    private final Set<String> modeSet;
    private final String extractionPath;
    private final FicheSelectOptions ficheSelectOptions;
    private final MotcleSelectOptions motcleSelectOptions;
    private final AlbumSelectOptions albumSelectOptions;
    private final List<String> extensionList;
    private final List<Output> outputList;

    /**
     * The collections are stored as given, not copied, so a caller that keeps adding to them after
     * construction, such as UnitBuilder with its own lists, changes this unit too.
     */
    public BalayageUnit(short type, String name, boolean globalSelect, Set<String> modeSet, String extractionPath, FicheSelectOptions ficheSelectOptions, MotcleSelectOptions motcleSelectOptions, AlbumSelectOptions albumSelectOptions, List<String> extensionList, List<Output> outputList) {
        this.type = type;
        this.name = name;
        this.globalSelect = globalSelect;
        this.modeSet = modeSet;
        this.extractionPath = extractionPath;
        this.ficheSelectOptions = ficheSelectOptions;
        this.motcleSelectOptions = motcleSelectOptions;
        this.albumSelectOptions = albumSelectOptions;
        this.extensionList = extensionList;
        this.outputList = outputList;
    }

    public short getType() {
        return type;
    }

    public boolean isGlobalSelect() {
        return globalSelect;
    }

    /**
     * Exact-name lookup in the stored set; with an empty set the unit is skipped whenever the
     * engine runs with a mode.
     */
    public boolean hasMode(String modeName) {
        return modeSet.contains(modeName);
    }

    public String getExtractionPath() {
        return extractionPath;
    }

    public FicheSelectOptions getFicheSelectOptions() {
        return ficheSelectOptions;
    }

    public MotcleSelectOptions getMotcleSelectOptions() {
        return motcleSelectOptions;
    }

    public AlbumSelectOptions getAlbumSelectOptions() {
        return albumSelectOptions;
    }

    public int getExtensionCount() {
        return extensionList.size();
    }

    public String getExtension(int i) {
        return extensionList.get(i);
    }

    public int getOutputCount() {
        return outputList.size();
    }

    public Output getOutput(int i) {
        return outputList.get(i);
    }

}

package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.StorageDirectories;

import java.io.File;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;

/**
 * Directories of the bdf storage: XML files of the base under basedefiches/, configuration under
 * conf/, users under users/, and the jdbm cache under cache/. Category directories are created on
 * demand.
 */
public class BdfDirectories extends StorageDirectories {

    private File cacheDirectory;

    public BdfDirectories(File baseDirectory) {
        super(baseDirectory);
        cacheDirectory = new File(baseDirectory, "cache");
        testDirectory(cacheDirectory);
    }

    public File getCacheDirectory() {
        return cacheDirectory;
    }

    /**
     * The album's image files stand beside its XML file, in a directory of the album's name.
     */
    public File getAlbumDirectory(SubsetKey albumKey) {
        return new File(getBaseDirectory(), "basedefiches" + File.separator + SubsetKey.categoryToString(albumKey.getCategory()) + File.separator + albumKey.getSubsetName());
    }

    public void testCategoryDirectory(short category) {
        testRelativePath("basedefiches" + File.separator + SubsetKey.categoryToString(category));
    }

    public void testCroisementDirectory(SubsetCouple subsetCouple) {
        String categoryName1 = SubsetKey.categoryToString(subsetCouple.getSubsetKey1().getCategory());
        String categoryName2 = SubsetKey.categoryToString(subsetCouple.getSubsetKey2().getCategory());
        testRelativePath("basedefiches" + File.separator + categoryName1 + "_" + categoryName2);
    }

    public void testChronoDirectory() {
        testRelativePath(BdfStorageUtils.getChronoPath());
    }

}

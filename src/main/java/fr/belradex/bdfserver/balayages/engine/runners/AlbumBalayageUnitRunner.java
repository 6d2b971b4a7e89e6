/*
 * Runs an album balayage unit by selecting albums and feeding each one to every AlbumOutputRunner
 * in turn. The constructor builds the output runners once. run loops over albums in the outer loop
 * and outputs in the inner loop, so all outputs for one album are written before the next album is
 * read.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.BalayageUnit;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.AlbumList;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.selection.AlbumSelectOptions;
import net.ixsavex.basedefiches.selection.SelectionUtils;

/**
 * Prise en charge d'un BalayageUnit de type album.
 *
 */
public class AlbumBalayageUnitRunner extends AbstractBalayageUnitRunner {

    private AlbumOutputRunner[] outputRunnerArray;

    public AlbumBalayageUnitRunner(BalayageParameters balayageParameters, int balayageIndex, BalayageUnit balayageUnit) {
        super(balayageParameters, balayageIndex, balayageUnit);
        // Only runners reporting valid are kept, and outputIndex counts the kept runners so the
        // logged indices stay consecutive.
        List<AlbumOutputRunner> list = new ArrayList<AlbumOutputRunner>();
        int outputCount = balayageUnit.getOutputCount();
        int outputIndex = 0;
        for (int i = 0; i < outputCount; i++) {
            AlbumOutputRunner outputRunner = new AlbumOutputRunner(balayageParameters, outputIndex, balayageUnit.getOutput(i), balayageIndex);
            if (outputRunner.isValid()) {
                outputIndex++;
                list.add(outputRunner);
            }
        }
        outputRunnerArray = list.toArray(new AlbumOutputRunner[list.size()]);
    }

    protected void run(short balayageType) {
        AlbumSelectOptions albumSelectOptions = balayageUnit.getAlbumSelectOptions();
        AlbumList albumList = SelectionUtils.getAlbumList(basedefiches, albumSelectOptions);
        // Stays null when there are no select options, which makes each output copy the album's
        // original images instead of per-dimension versions.
        String[] dimArray = null;
        if (albumSelectOptions != null) {
            dimArray = albumSelectOptions.getAlbumDimNameArray();
        }
        int albumLength = albumList.getAlbumCount();
        for (int i = 0; i < albumLength; i++) {
            long t1 = System.currentTimeMillis();
            Album album = albumList.getAlbum(i);
            for (int j = 0; j < outputRunnerArray.length; j++) {
                // The first output's start time is taken before the album is fetched. Each later
                // output gets a fresh time, so the duration logged for it excludes the work done
                // for earlier outputs.
                if (j > 0) {
                    t1 = System.currentTimeMillis();
                }
                outputRunnerArray[j].copy(album, dimArray, t1);
            }
        }
    }

    protected boolean isEmpty() {
        return (outputRunnerArray.length == 0);
    }

    /**
     * Disposes and clears every output runner after releasing the inherited references.
     */
    public void dispose() {
        super.dispose();
        int length = outputRunnerArray.length;
        for (int i = 0; i < length; i++) {
            outputRunnerArray[i].dispose();
            outputRunnerArray[i] = null;
        }
        outputRunnerArray = null;
    }


}

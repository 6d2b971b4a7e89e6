/*
 * Holds an album's metadata: named resize dimensions (AlbumDim), intitules, and a mapping from
 * usage names to dimensions. Dimensions and intitules are each kept as a map for lookup by name
 * plus a list for indexed access in creation order. Reads go through the AlbumMetadata getters.
 * Edits go through the inner editor, which validates the argument, updates the collections and
 * then calls fireChange, so the owning BdfimplAlbum reports a subset change. Dims passed back in
 * are checked by testAlbumDim to belong to this very instance.
 */
package net.ixsavex.basedefiches.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.ExistingNameException;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;
import net.ixsavex.util.awt.ResizeInfo;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.Libelle;

class BdfimplAlbumMetadata implements AlbumMetadata {


    /**
     * Returned by getResizeInfo for the reduced preview while miniAlbumDim is null, and the
     * initial value of each dim's resizeInfo field before its constructor replaces it.
     */
    private static final ResizeInfo MINI_RESIZEINFO = ResizeInfo.newMaxDimInstance(96, 64);
    private BdfimplAlbumDim miniAlbumDim = null;
    private BdfimplAlbum album;
    private BdfimplAlbumMetadataEditor albumMetadataEditor = new BdfimplAlbumMetadataEditor();
    /**
     * albumDimMap and albumDimList hold the same dims: the map for lookup by name, the list for
     * index access in creation order. createAlbumDim adds to both.
     */
    private Map<String, BdfimplAlbumDim> albumDimMap = new HashMap<String, BdfimplAlbumDim>();
    private List<BdfimplAlbumDim> albumDimList = new ArrayList<BdfimplAlbumDim>();
    private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
    private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();
    /**
     * A LinkedHashMap, so getUsageNameArray lists usages in the order they were first assigned;
     * put on an existing key keeps that key's place.
     */
    private Map<String, BdfimplAlbumDim> albumDimUsageMap = new LinkedHashMap<String, BdfimplAlbumDim>();

    public BdfimplAlbumMetadata(BdfimplAlbum album) {
        this.album = album;
    }

    @Override
    public Album getAlbum() {
        return album;
    }

    @Override
    public Intitule getIntituleByName(String name) {
        return intituleMap.get(name);
    }

    @Override
    public int getIntituleCount() {
        return intituleList.size();
    }

    @Override
    public Intitule getIntitule(int i) {
        return intituleList.get(i);
    }

    @Override
    public int getAlbumDimCount() {
        return albumDimList.size();
    }

    @Override
    public AlbumDim getAlbumDim(int i) {
        return albumDimList.get(i);
    }

    @Override
    public AlbumDim getAlbumDimByName(String name) {
        return albumDimMap.get(name);
    }

    @Override
    public AlbumDim getAlbumDimForUsage(String usageName) {
        return albumDimUsageMap.get(usageName);
    }

    @Override
    public String[] getUsageNameArray() {
        // Sizing the array from the map means an empty map yields a zero-length array, not null; a
        // non-empty map fills this exact-size array.
        int length = albumDimUsageMap.size();
        String[] names = new String[length];
        if (length > 0) {
            names = albumDimUsageMap.keySet().toArray(names);
        }
        return names;
    }

    @Override
    public ResizeInfo getResizeInfo(short specialDim) {
        ResizeInfo resizeInfo = null;
        // Only 201 is handled; any other value returns null.
        switch (specialDim) {
            // reduced preview
            case 201:
                if (miniAlbumDim != null) {
                    resizeInfo = miniAlbumDim.getResizeInfo();
                } else {
                    resizeInfo = MINI_RESIZEINFO;
                }
                break;
        }
        return resizeInfo;
    }

    AlbumMetadataEditor getAlbumMetadataEditor() {
        return albumMetadataEditor;
    }

    boolean isFromAlbum(AlbumDim albumDim) {
        // Turns testAlbumDim's exception into a boolean: null, a foreign AlbumDim implementation,
        // or a dim owned by another metadata instance all give false.
        try {
            testAlbumDim(albumDim);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Called through BdfimplAlbum.disable; afterwards every lookup returns null and every count is
     * zero.
     */
    void disable() {
        albumDimMap.clear();
        albumDimList.clear();
        intituleMap.clear();
        intituleList.clear();
        albumDimUsageMap.clear();
    }

    private void fireChange() {
        album.fireAlbumChange();
    }

    /**
     * The type must be this class's inner implementation (null fails instanceof), and its owner
     * must be this exact instance by reference; only then is the cast done.
     */
    private BdfimplAlbumDim testAlbumDim(AlbumDim albumDim) throws IllegalArgumentException {
        if (!(albumDim instanceof BdfimplAlbumDim)) {
            throw new IllegalArgumentException("albumDim argument does not come from this AlbumMetadata instance");
        }
        AlbumMetadata albumMetadata = albumDim.getAlbumMetadata();
        if (albumMetadata != this) {
            throw new IllegalArgumentException("albumDim argument does not come from this AlbumMetadata instance");
        }
        return (BdfimplAlbumDim) albumDim;
    }

    /**
     * Maps a type code to a ResizeInfo factory, using width, height or both: 101 fixed width, 102
     * fixed height, 103 max width, 104 max height, 105 both maxima; any other code throws
     * SwitchException.
     */
    private static ResizeInfo toResizeInfo(short dimType, int width, int height) {
        switch (dimType) {
            case 101:
                return ResizeInfo.newFixedWidthInstance(width);
            case 102:
                return ResizeInfo.newFixedHeightInstance(height);
            case 103:
                return ResizeInfo.newMaxWidthInstance(width);
            case 104:
                return ResizeInfo.newMaxHeightInstance(height);
            case 105:
                return ResizeInfo.newMaxDimInstance(width, height);
            default:
                throw new SwitchException("unknownType = " + dimType);
        }
    }

    private class BdfimplAlbumDim implements AlbumDim {

        private String name;
        private short type;
        private ResizeInfo resizeInfo = MINI_RESIZEINFO;

        private BdfimplAlbumDim(String name, short type) {
            this.name = name;
            this.type = type;
            // Starts each new dim at 100 by 100 for its type; an unknown type throws
            // SwitchException here, so createAlbumDim fails before anything is registered.
            resizeInfo = toResizeInfo(type, 100, 100);
        }

        @Override
        public AlbumMetadata getAlbumMetadata() {
            return BdfimplAlbumMetadata.this;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public short getDimType() {
            return type;
        }

        @Override
        public ResizeInfo getResizeInfo() {
            return resizeInfo;
        }

        /**
         * Rebuilds the ResizeInfo for the new size and keeps it only if it differs by equals.
         * Returns false when the size is unchanged or when building it throws
         * IllegalArgumentException, leaving the old size in place.
         */
        private boolean setDim(int width, int height) {
            try {
                ResizeInfo newResizeInfo = toResizeInfo(this.type, width, height);
                if (newResizeInfo.equals(resizeInfo)) {
                    return false;
                } else {
                    this.resizeInfo = newResizeInfo;
                    return true;
                }
            } catch (IllegalArgumentException iae) {
                return false;
            }
        }

    }


    private class BdfimplAlbumMetadataEditor implements AlbumMetadataEditor {

        public BdfimplAlbumMetadataEditor() {
        }

        @Override
        public AlbumMetadata getAlbumMetadata() {
            return BdfimplAlbumMetadata.this;
        }

        @Override
        public AlbumDim createAlbumDim(String name, short type) throws ExistingNameException, ParseException {
            // Checks run in order: null, empty, duplicate, then AlbumUtils.testAlbumDimName. So a
            // taken name raises ExistingNameException before its syntax is examined.
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            if (albumDimMap.containsKey(name)) {
                throw new ExistingNameException();
            }
            AlbumUtils.testAlbumDimName(name);
            BdfimplAlbumDim albumDim = new BdfimplAlbumDim(name, type);
            albumDimList.add(albumDim);
            albumDimMap.put(name, albumDim);
            fireChange();
            return albumDim;
        }

        @Override
        public boolean setDim(AlbumDim albumDim, int width, int height) {
            BdfimplAlbumDim bdfimplAlbumDim = testAlbumDim(albumDim);
            boolean done = bdfimplAlbumDim.setDim(width, height);
            // Only an actual size change clears the data source cache for this album's subset key
            // and dim name, and fires a change. With no data source, the cache step is skipped.
            if (done) {
                AlbumDataSource albumDataSource = ((BdfimplBasedefiches) album.getBasedefiches()).getAlbumDataSource();
                if (albumDataSource != null) {
                    albumDataSource.clearDimCache(album.getSubsetKey(), bdfimplAlbumDim.getName());
                }
                fireChange();
            }
            return done;
        }

        @Override
        public Intitule createIntitule(String name) {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            // Unlike createAlbumDim, a duplicate name returns null instead of throwing, and
            // nothing fires.
            if (intituleMap.containsKey(name)) {
                return null;
            }
            BdfimplIntitule intitule = new BdfimplIntitule(name, BdfimplAlbumMetadata.this, album.getSubsetKey().toString());
            intituleMap.put(name, intitule);
            intituleList.add(intitule);
            fireChange();
            return intitule;
        }

        @Override
        public Metadata getMetadata() {
            return BdfimplAlbumMetadata.this;
        }

        @Override
        public boolean putLibelle(Intitule intitule, Libelle libelle) {
            // The intitule goes through BdfimplUtils.testIntitule with this metadata, and the
            // returned object performs the edit; fireChange runs only when it reports a change.
            boolean done = BdfimplUtils.testIntitule(BdfimplAlbumMetadata.this, intitule).putLibelle(libelle);
            if (done) {
                fireChange();
            }
            return done;
        }

        @Override
        public boolean removeLibelle(Intitule intitule, int index) {
            boolean done = BdfimplUtils.testIntitule(BdfimplAlbumMetadata.this, intitule).removeLibelle(index);
            if (done) {
                fireChange();
            }
            return done;
        }

        @Override
        public boolean setAlbumDimForUsage(String usageName, AlbumDim albumDim) {
            // Null removes the usage, returning false if none was set. Otherwise the dim must
            // belong to this metadata. Reassigning the same dim object returns false without
            // firing, because equals is not overridden and compares identity. Example: a usage
            // mapped to A gives false for A and true for B.
            BdfimplAlbumDim currentAlbumDim = albumDimUsageMap.get(usageName);
            if (albumDim == null) {
                if (currentAlbumDim == null) {
                    return false;
                }
                albumDimUsageMap.remove(usageName);
                fireChange();
                return true;
            }
            BdfimplAlbumDim newAlbumDim = testAlbumDim(albumDim);
            if (currentAlbumDim != null) {
                if (currentAlbumDim.equals(newAlbumDim)) {
                    return false;
                }
            }
            albumDimUsageMap.put(usageName, newAlbumDim);
            fireChange();
            return true;
        }
    }

}

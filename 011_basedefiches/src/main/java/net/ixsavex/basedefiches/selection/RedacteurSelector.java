/*
 * Maps each redacteur to the extraction filter chosen for it by conditions on its full name. Every
 * add call appends one (filter, options) pair to a per-sphere bundle for each sphere the base
 * lists at that moment, so all bundles hold their pairs in the same order. getRedacteurFilter
 * applies the optional eligibility test, finds the bundle of the redacteur's sphere and returns
 * the filter of the first pair whose unit selects it, so earlier additions take priority.
 */
package net.ixsavex.basedefiches.selection;

import java.util.HashMap;
import java.util.Iterator;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.extraction.RedacteurFilter;
import net.ixsavex.basedefiches.extraction.RedacteurFilterWrapper;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;

public class RedacteurSelector {

    private Basedefiches basedefiches;
    private RedacteurEligibility redacteurEligibility;
    private int langInteger;
    /**
     * Keyed by sphere SubsetKey and filled by the add path; a key missing at lookup time makes
     * getRedacteurFilter return null.
     */
    private HashMap sphereSelectBundleMap = new HashMap();


    public RedacteurSelector(Basedefiches basedefiches, int langInteger) {
        this.basedefiches = basedefiches;
        this.langInteger = langInteger;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public int getLangInteger() {
        return langInteger;
    }

    public void setRedacteurEligibility(RedacteurEligibility redacteurEligibility) {
        this.redacteurEligibility = redacteurEligibility;
    }

    /**
     * A wrapper with no select options still registers its filter once, with default options whose
     * null condition group lets RedacteurSelectUnit select every redacteur; otherwise the same
     * filter is registered once per option set, in index order.
     */
    public void addRedacteurFilterWrapper(RedacteurFilterWrapper wrapper) {
        new RedacteurFilter();
        int count = wrapper.getRedacteurSelectOptionsCount();
        if (count == 0) {
            add(wrapper.getRedacteurFilter(), new RedacteurSelectOptions());
        } else {
            for (int i = 0; i < count; i++) {
                add(wrapper.getRedacteurFilter(), wrapper.getRedacteurSelectOptions(i));
            }
        }
    }

    /**
     * Pairs the options with a newly built RedacteurFilter, so callers holding only options still
     * get a filter back from getRedacteurFilter.
     */
    public void addRedacteurSelectOptions(RedacteurSelectOptions selectOptions) {
        RedacteurFilter redacteurFilter = new RedacteurFilter();
        add(redacteurFilter, selectOptions);
    }

    /**
     * Only spheres present in getSphereList when this runs receive the pair; a sphere added to the
     * base later has no bundle until a later add reaches it.
     */
    private void add(RedacteurFilter redacteurFilter, RedacteurSelectOptions selectOptions) {
        Iterator it = basedefiches.getSphereList().iterator();
        while (it.hasNext()) {
            Sphere sphere = (Sphere) it.next();
            SphereSelectBundle sphereSelectBundle = getSphereSelectBundle(sphere);
            sphereSelectBundle.add(redacteurFilter, selectOptions);
        }
    }

    /**
     * Returns null when the eligibility test rejects the redacteur, when its sphere has no bundle,
     * or when no unit in the bundle selects it. Without an eligibility object every redacteur goes
     * on to the bundle lookup.
     */
    public RedacteurFilter getRedacteurFilter(Redacteur redacteur) {
        if (redacteurEligibility != null) {
            if (!redacteurEligibility.accept(redacteur)) {
                return null;
            }
        }
        SphereSelectBundle sphereSelectBundle = (SphereSelectBundle) sphereSelectBundleMap.get(redacteur.getSphere().getSubsetKey());
        if (sphereSelectBundle == null) {
            return null;
        }
        return sphereSelectBundle.getRedacteurFilter(redacteur);
    }


    private SphereSelectBundle getSphereSelectBundle(SubsetKey sphereKey) {
        SphereSelectBundle sphereSelectBundle = (SphereSelectBundle) sphereSelectBundleMap.get(sphereKey);
        if (sphereSelectBundle == null) {
            Sphere sphere = (Sphere) basedefiches.getSubset(sphereKey);
            if (sphere == null) {
                return null;
            }
            return createSphereSelectBundle(sphere);
        } else {
            return sphereSelectBundle;
        }
    }


    private SphereSelectBundle getSphereSelectBundle(Sphere sphere) {
        SubsetKey sphereKey = sphere.getSubsetKey();
        SphereSelectBundle sphereSelectBundle = (SphereSelectBundle) sphereSelectBundleMap.get(sphereKey);
        if (sphereSelectBundle == null) {
            return createSphereSelectBundle(sphere);
        } else {
            return sphereSelectBundle;
        }
    }

    private SphereSelectBundle createSphereSelectBundle(Sphere sphere) {
        SphereSelectBundle sphereSelectBundle = new SphereSelectBundle(sphere);
        sphereSelectBundleMap.put(sphere.getSubsetKey(), sphereSelectBundle);
        return sphereSelectBundle;
    }


    /**
     * Two parallel arrays where index i of each forms one pair; size counts the filled slots.
     */
    class SphereSelectBundle {

        Sphere sphere;
        RedacteurSelectUnit[] redacteurSelectUnitArray = new RedacteurSelectUnit[2];
        RedacteurFilter[] redacteurFilterArray = new RedacteurFilter[2];
        int size = 0;

        SphereSelectBundle(Sphere sphere) {
            this.sphere = sphere;
        }

        /**
         * When both arrays are full they are doubled together, 2 to 4 to 8, keeping the pairs
         * aligned. Each pair gets its own RedacteurSelectUnit built from the options' name
         * condition group and the selector's language.
         */
        void add(RedacteurFilter redacteurFilter, RedacteurSelectOptions selectOptions) {
            if (size == redacteurSelectUnitArray.length) {
                RedacteurSelectUnit[] nvFSU = new RedacteurSelectUnit[size * 2];
                System.arraycopy(redacteurSelectUnitArray, 0, nvFSU, 0, size);
                redacteurSelectUnitArray = nvFSU;
                RedacteurFilter[] nvFB = new RedacteurFilter[size * 2];
                System.arraycopy(redacteurFilterArray, 0, nvFB, 0, size);
                redacteurFilterArray = nvFB;
            }
            RedacteurSelectUnit redacteurSelectUnit = new RedacteurSelectUnit(basedefiches);
            redacteurSelectUnit.setNomcompletConditionGroup(selectOptions.getNomcompletConditionGroup(), langInteger);
            redacteurSelectUnitArray[size] = redacteurSelectUnit;
            redacteurFilterArray[size] = redacteurFilter;
            size++;
        }

        /**
         * Scans in insertion order; the first selecting unit decides, and null means no pair
         * matched.
         */
        RedacteurFilter getRedacteurFilter(Redacteur redacteur) {
            for (int i = 0; i < size; i++) {
                if (redacteurSelectUnitArray[i].isSelected(redacteur)) {
                    return redacteurFilterArray[i];
                }
            }
            return null;
        }

    }


}

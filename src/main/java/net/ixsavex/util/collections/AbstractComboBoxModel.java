/*
 * Base combo box model that stores the selected item and wraps the list-model event helpers, so
 * subclasses can report changes to one item, a range or the whole list.
 */
package net.ixsavex.util.collections;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class AbstractComboBoxModel extends AbstractListModel implements ComboBoxModel {

    Object selectedItem;

    public AbstractComboBoxModel() {
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object object) {
        // Only stores the selection; no change event is fired here.
        selectedItem = object;
    }

    /**
     * endIndex is the previous element count: 5 reports removal of indexes 0 to 4, and 0 or less
     * fires nothing.
     */
    protected void fireAllRemoved(int endIndex) {
        if (endIndex > 0) {
            fireIntervalRemoved(this, 0, endIndex - 1);
        }
    }

    protected void fireAllAdded() {
        int size = getSize();
        if (size > 0) {
            fireIntervalAdded(this, 0, size - 1);
        }
    }

    protected void fireObjectAdded(int index) {
        fireIntervalAdded(this, index, index);
    }

    protected void fireObjectRemoved(int index) {
        fireIntervalRemoved(this, index, index);
    }

    protected void fireObjectChanged(int index) {
        fireContentsChanged(this, index, index);
    }

    /**
     * The arguments may come in either order because the range is put in order first, so 7 and 2
     * report indexes 2 to 7.
     */
    protected void fireIndexChanged(int index1, int index2) {
        fireContentsChanged(this, Math.min(index1, index2), Math.max(index1, index2));
    }

}

/*
 * Gives each distinct non-null object, compared by equals and hashCode, a permanent index in
 * first-seen order through a HashMap, while an array returns the object by index. It also acts as
 * a java.util.List view with nothing ever removed, so every index stays enabled.
 */
package net.ixsavex.util.collections;

import java.util.HashMap;

public class HashTicketAllocator extends AbstractStableList implements TicketAllocator {

	Object[] objects;
	HashMap map=new HashMap();
	int size=0;
	
	public HashTicketAllocator() {
		objects=new Object[64];
	}

	/**
	 * Pas de null possible. Il y a un ArrayIndexOutOfBoundsException si index est hors plage.
	 */
	public Object get(int index) {
		if ((index>=0)&&(index<size)) {
			return objects[index];
		}
		else throw new ArrayIndexOutOfBoundsException(index);
	}

	public int indexOf(Object obj) {
		Integer itg=(Integer)map.get(obj);
		if (itg==null) return -1;
		else return itg.intValue();
	}

	public int lastIndexOf(Object obj) {
		return indexOf(obj);
	}
	
	
	public int size() {
		return size;
	}

	public int getEnabledIndexCount() {
		return size();
	}

	public boolean isEnabledIndex(int index) {
		return true;
	}
	

	public int allocateTicket(Object obj) {
		// Refusing null keeps get from ever returning null.
		if (obj==null) throw new IllegalArgumentException("Argument obj is null");
		Integer itg=(Integer)map.get(obj);
		if (itg!=null) return itg.intValue();
		else {
			map.put(obj, new Integer(size));
			checkLength();
			objects[size]=obj;
			size++;
			return size-1;
		}
	}
	
	private void checkLength() {
		// Doubling from 64 keeps a free slot ready before each new object is stored.
		if (size==objects.length) {
			int taille=objects.length;
			Object[] result=new Object[2*taille];
			for (int i=0; i<taille; i++) {
				result[i]=objects[i];
			}
			objects=result;
		}
	}


}

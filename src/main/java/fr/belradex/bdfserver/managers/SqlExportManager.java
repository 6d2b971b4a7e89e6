/*
 * Keeps named SqlExportBean definitions in a TreeMap sorted by name, plus a list of class names
 * without duplicates. Beans are stored as new instances built from the argument, and handed out as
 * new instances again, so the stored object is never given to callers. The name set is a read-only
 * live view of the map's keys.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.util.text.StringUtils;

public class SqlExportManager implements BeanableManager {

	private BdfServer bdfServer;
	private TreeMap sqlExportMap = new TreeMap();
	private Set unmodifiableSet;
	private List classNameList = new ArrayList();
	private List unmodifiableList = Collections.unmodifiableList(classNameList);

	public SqlExportManager(BdfServer bdfServer) {
		this.bdfServer = bdfServer;
		unmodifiableSet = Collections.unmodifiableSet(sqlExportMap.keySet());
	}

	@Override
	public BdfServer getBdfServer() {
		return bdfServer;
	}

	public Set getSqlExportNameSet() {
		return unmodifiableSet;
	}

	/**
	 * Returns null for an unknown name; otherwise a new SqlExportBean built from the stored one.
	 */
	public SqlExportBean getSqlExportBean(String name) {
		SqlExportBean sqlExportBean = (SqlExportBean) sqlExportMap.get(name);
		if (sqlExportBean == null) {
			return null;
		}
		return new SqlExportBean(sqlExportBean);
	}

	public void removeSqlExport(String name) {
		sqlExportMap.remove(name);
	}

	public void putSqlExportBean(SqlExportBean sqlExportBean) {
		sqlExportMap.put(sqlExportBean.getName(), new SqlExportBean(sqlExportBean));
	}

	/**
	 * The name goes through StringUtils.checkTechnicalName before the bean is built. The bean is
	 * not stored until putSqlExportBean is called.
	 */
	public SqlExportBean newDefaultSqlExportBean(String name) throws ParseException {
		StringUtils.checkTechnicalName(name, true);
		SqlExportBean sqlExportBean = new SqlExportBean();
		sqlExportBean.setName(name);
		return sqlExportBean;
	}

	/**
	 * Returns the backing list itself, so changes made through it affect this manager.
	 */
	public List getClassNameList() {
		return classNameList;
	}

	/**
	 * Null is rejected with IllegalArgumentException, and a name already present is ignored, so
	 * the list keeps insertion order without repeats.
	 */
	public void addClassName(String className) {
		if (className == null) {
			throw new IllegalArgumentException("className is null");
		}
		if (!classNameList.contains(className)) {
			classNameList.add(className);
		}
	}

	public void removeClassName(String className) {
		classNameList.remove(className);
	}

}

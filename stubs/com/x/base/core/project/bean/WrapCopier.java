/* Stand-in for the framework's copier: copies the readable properties of an entity onto a new wrap object. */
package com.x.base.core.project.bean;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class WrapCopier<T, W> {

	private final Class<W> destClass;

	private final List<PropertyDescriptor[]> pairs;

	WrapCopier(Class<W> destClass, List<PropertyDescriptor[]> pairs) {
		this.destClass = destClass;
		this.pairs = pairs;
	}

	public W copy(T orig) throws Exception {
		W dest = destClass.getDeclaredConstructor().newInstance();
		for (PropertyDescriptor[] pair : pairs) {
			pair[1].getWriteMethod().invoke(dest, pair[0].getReadMethod().invoke(orig));
		}
		return dest;
	}

	public List<W> copy(List<T> list) throws Exception {
		List<W> wos = new ArrayList<>();
		for (T o : list) {
			wos.add(copy(o));
		}
		return wos;
	}
}

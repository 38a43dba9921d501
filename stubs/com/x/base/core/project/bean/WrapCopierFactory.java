/* Stand-in for the framework's copier factory. */
package com.x.base.core.project.bean;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class WrapCopierFactory {

	/**
	 * A copier of the properties that origClass can read and destClass can write: only those named in copyFields
	 * where it is not null, less those named in eraseFields.
	 */
	public static <T, W> WrapCopier<T, W> wo(Class<T> origClass, Class<W> destClass, List<String> copyFields,
			List<String> eraseFields) {
		try {
			List<PropertyDescriptor[]> pairs = new ArrayList<>();
			PropertyDescriptor[] origs = Introspector.getBeanInfo(origClass).getPropertyDescriptors();
			for (PropertyDescriptor dest : Introspector.getBeanInfo(destClass).getPropertyDescriptors()) {
				String name = dest.getName();
				if (dest.getWriteMethod() == null || (copyFields != null && !copyFields.contains(name))
						|| (eraseFields != null && eraseFields.contains(name))) {
					continue;
				}
				for (PropertyDescriptor orig : origs) {
					if (orig.getName().equals(name) && orig.getReadMethod() != null) {
						pairs.add(new PropertyDescriptor[] { orig, dest });
					}
				}
			}
			return new WrapCopier<>(destClass, pairs);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

/* Stand-in for the framework's base of JSON wrapped objects. */
package com.x.base.core.project.gson;

import java.io.Serializable;

public abstract class GsonPropertyObject implements Serializable {

	private static final long serialVersionUID = 1L;
}

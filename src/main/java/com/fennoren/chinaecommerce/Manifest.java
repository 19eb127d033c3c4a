/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.fennoren.chinaecommerce;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.fennoren.chinaecommerce.permission.C2D_MESSAGE";
	}
}

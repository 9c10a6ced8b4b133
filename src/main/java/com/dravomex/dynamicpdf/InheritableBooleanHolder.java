/*
 * Holds one public, mutable InheritableBoolean value, which starts as INHERIT unless one is passed
 * to the constructor.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

public class InheritableBooleanHolder {
	public InheritableBoolean value;

	public InheritableBooleanHolder() {
		super();
		value = InheritableBoolean.INHERIT;
	}
	public InheritableBooleanHolder(InheritableBoolean value) {
		super();
		this.value = value;
	}
}

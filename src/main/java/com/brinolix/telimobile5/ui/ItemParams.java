/*
 * Mutable holder pairing an item number with a parameter Bundle; both fields stay null until
 * assigned.
 */
package com.brinolix.telimobile5.ui;

import android.os.Bundle;

public class ItemParams {
	public Integer item ;
	public Bundle params;
}

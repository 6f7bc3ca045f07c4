/*
 * Callback that receives the online state and a network info code.
 */
package com.brinolix.telimobile5.services;

public interface InternetEnableServiceObserver {
	void statusChange(boolean value,int infos);
}

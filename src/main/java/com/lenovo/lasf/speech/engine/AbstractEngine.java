/*
 * Base for engines that records whether initialization has completed, through mIsInited.
 */
package com.lenovo.lasf.speech.engine;

public abstract class AbstractEngine implements IEngine{

	boolean mIsInited=false;
	
	
	public boolean isInited() {
		return mIsInited;
	}

}

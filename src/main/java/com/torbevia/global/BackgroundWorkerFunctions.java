/*
 * Hooks BackgroundWorker calls around a job; doWork's return becomes its error flag, true by
 * default.
 */
package com.torbevia.global;

public abstract class BackgroundWorkerFunctions
{
	public void beforeWork()
	{
	}
	
	public boolean doWork()
	{
		return true;
	}
	
	public void progressChange(int progress)
	{
	}
	
	public void workCompleted(boolean errorOccurred, boolean isCanceled)
	{
	}
}

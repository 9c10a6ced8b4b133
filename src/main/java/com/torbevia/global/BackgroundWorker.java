package com.torbevia.global;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Gestion du travail en tache de fond
 */
public class BackgroundWorker
{
	
	private boolean						errorOccurred;
	private boolean						isCanceled;
	private boolean						isBusy;
	private AsyncTask<Object, Integer, Void>	task;
	private BackgroundWorkerFunctions	functions;
	private int							progress;
	private Handler						handlerDelay;
	
	public BackgroundWorker(BackgroundWorkerFunctions functionsUsed)
	{
		functions = functionsUsed;
	}
	
	public Boolean IsRunning()
	{
		return isBusy;
	}
	
	public void execute()
	{
		// A call is ignored only while isBusy is true, and isBusy is set as soon as the
		// task is started.
		if( !isBusy )
		{
			isBusy = true;
			task = new AsyncTask<Object, Integer, Void>()
			{
			
				@Override
				protected void onPreExecute()
				{
					errorOccurred = false;
					isCanceled = false;
					if( functions != null )
					{
						functions.beforeWork();
					}
				}
				
				@Override
				protected Void doInBackground(Object... params)
				{
					isBusy = true;
					
					try
					{
						if( functions != null )
						{
							// The return value of doWork becomes errorOccurred; an exception is
							// also reported as an error.
							errorOccurred = functions.doWork();
						}
					}
					catch( Exception e )
					{
						errorOccurred = true;
					}
					
					isBusy = false;
					return null;
				}
				
				@Override
				protected void onProgressUpdate(Integer... values)
				{
					if( functions != null )
					{
						functions.progressChange(values[0]);
					}
					super.onProgressUpdate(values);
				}
				
				@Override
				protected void onPostExecute(Void result)
				{
					if( functions != null )
					{
						// After cancel, AsyncTask calls onCancelled instead of onPostExecute, which
						// invokes workCompleted for a cancelled task.
						functions.workCompleted(errorOccurred, isCanceled);
					}
				}
				
				@Override
				protected void onCancelled()
				{
					isCanceled = true;
					isBusy = false;
					if( functions != null )
					{
						functions.workCompleted(errorOccurred, isCanceled);
					}
					super.onCancelled();
				}
				
				// Appelée par réflexion depuis reportProgress(int)
				public void reportProgress()
				{
					publishProgress(progress);
				}
			};
			
			// Lancement de la tache de fond
			task.execute("");
		}
	}
	
	/**
	 * Pending delayed starts are removed first, so only the last request runs. new Handler() needs
	 * a Looper on the calling thread.
	 */
	public void execute(int delayMs)
	{
		// Quel handler ?
		if( handlerDelay != null )
		{
			// Suppression des anciennes invocations en attente
			handlerDelay.removeCallbacksAndMessages(null);
		}
		else
		{
			// Création du handler
			handlerDelay = new Handler();
		}
		
		// Appel du handler
		handlerDelay.postDelayed(new Runnable()
		{
			public void run()
			{
				// Start tache de fond
				execute();
			}
		}, delayMs);
	}
	
	public void reportProgress(int progressValue)
	{
		if( task != null )
		{
			// Stored in a field because the reflective call passes no arguments; reportProgress
			// reads it from there.
			progress = progressValue;
			try
			{
				// Any reflection failure is swallowed and the progress is simply not published.
				// Before the first execute() this does nothing.
				task.getClass().getMethod("reportProgress", new Class[]
				{}).invoke(task, new Object[]
				{});
			}
			catch( Exception e )
			{
			}
		}
	}
	
	public void cancel()
	{
		if( handlerDelay != null )
		{
			handlerDelay.removeCallbacksAndMessages(null);
		}
		if( task != null )
		{
			// true interrupts the worker thread if doWork is running.
			task.cancel(true);
		}
	}
}

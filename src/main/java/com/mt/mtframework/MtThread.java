package com.mt.mtframework;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the first function on a new worker thread and, once it has returned, the second on the UI
 * (main) thread.
 */
public class MtThread {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
	 * execute.
	 */
	Handler		mUIHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Returns at once. An exception thrown by the worker function is printed and the UI function
	 * still runs, so a caller can always close its spinner there. Missing functions are skipped.
	 */
	public void execute(final VoidFunction... functions)
	{
		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				if (functions.length > 0 && functions[0] != null)
				{
					try
					{
						functions[0].Function();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				//Hand the second function to the main looper
				if (functions.length > 1 && functions[1] != null)
				{
					// Posted only after the worker function has returned or thrown, so the UI
					// function sees its results.
					mUIHandler.post(new Runnable()
					{
						public void run()
						{
							functions[1].Function();
						}
					});
				}
			}
		}, "MtThread");
		worker.start();
	}
}

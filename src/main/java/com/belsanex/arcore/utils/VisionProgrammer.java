/*
 * Posts a Runnable to a Handler over and over from a background thread. start spawns one thread,
 * which waits firstDelay ms and then repeats post-and-sleep for mDelay ms until stop sets the
 * flag.
 */
package com.belsanex.arcore.utils;

import android.os.Handler;

import com.belsanex.arcore.VisionCore;

/**
 * Class to run Handlers programmed
 */
public class VisionProgrammer implements Runnable
{
	/**
	 * Read once when the class loads, so VisionCore.core and its configuration must exist before
	 * this class is first touched.
	 */
	public static int DEFAULT_DELAY = VisionCore.core.configuration.getStatusMessageTime();
	private Handler mHandler;
	private Runnable mRunnable;
	private Thread mThread;
	private boolean stopped = false;
	private int mDelay = DEFAULT_DELAY;
	private int firstDelay = 0;

	public VisionProgrammer(Handler h, Runnable r)
	{
		mHandler = h;
		mRunnable = r;
	}

	public VisionProgrammer(Handler h, Runnable r, int delay)
	{
		mHandler = h;
		mRunnable = r;
		// Zero or negative delays keep DEFAULT_DELAY.
		if (delay > 0)
			mDelay = delay;
	}

	/**
	 * Start run loop
	 */
	public void start()
	{
		if (mThread == null)
		{
			mThread = new Thread(this);
			mThread.start();
		}
	}

	/**
	 * Stop run loop
	 */
	public void stop()
	{
		// The loop sees the flag only after its current sleep. Because stopped is never cleared, a
		// later start creates a thread that exits at once.
		stopped = true;
		mThread = null;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(firstDelay);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		while (!stopped)
		{
			mHandler.post(mRunnable);
			try
			{
				Thread.sleep(mDelay);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		mThread = null;
	}
}

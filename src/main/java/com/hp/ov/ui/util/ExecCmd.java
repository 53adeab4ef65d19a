package com.hp.ov.ui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs a command without a shell and collects its output.
 */
public class ExecCmd
{
	/**
	 * The command ran past its timeout and was stopped.
	 */
	public static class CommandAbortedException extends Exception
	{
		/** An abort with a message. */
		public CommandAbortedException(String message)
		{
			super(message);
		}
	}

	/** A command runner. */
	public ExecCmd()
	{
	}

	/**
	 * Runs the command (env null = inherit), drains stdout and stderr into the buffers and returns
	 * the exit value; with timeoutMillis > 0 the process is destroyed after that time.
	 */
	public int executeCmd(String[] cmdArray, StringBuffer stdOut, StringBuffer stdErr, String[] env, long timeoutMillis)
		throws CommandAbortedException, IOException, InterruptedException
	{
		// A null env makes the child inherit this process's environment.
		Process p = Runtime.getRuntime().exec(cmdArray, env);
		// Both streams are drained on their own threads so the child never blocks on a full pipe.
		Thread out = drain(p.getInputStream(), stdOut);
		Thread err = drain(p.getErrorStream(), stdErr);
		// With timeoutMillis <= 0, end is never checked and the wait has no limit.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true)
		{
			try
			{
				// exitValue throws IllegalThreadStateException while the process runs; it is
				// polled every 50 ms.
				int exit = p.exitValue();
				// Joining after exit makes the buffers hold all the output before the exit value
				// is returned.
				out.join();
				err.join();
				return exit;
			}
			catch (IllegalThreadStateException running)
			{
				if (timeoutMillis > 0 && System.currentTimeMillis() >= end)
				{
					p.destroy();
					// Waits at most 1 s per drain thread after destroy, so the buffers may hold
					// partial output.
					out.join(1000);
					err.join(1000);
					throw new CommandAbortedException("Command timed out after " + timeoutMillis + " ms");
				}
				Thread.sleep(50);
			}
		}
	}

	private static Thread drain(final InputStream in, final StringBuffer buf)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					// Decodes with the platform default charset.
					Reader r = new InputStreamReader(in);
					char[] c = new char[1024];
					for (int n; (n = r.read(c)) > 0;)
					{
						// Locks the buffer so each chunk lands whole, even when stdout and stderr
						// share one buffer.
						synchronized (buf)
						{
							buf.append(c, 0, n);
						}
					}
					r.close();
				}
				catch (IOException e)
				{
					// the process ended
				}
			}
		};
		t.start();
		return t;
	}
}

/*
 * Counts a float interval down by the deltas passed to update and calls the listener on the first
 * update that finds it below zero. Without repeat the timer then stays finished; with repeat it
 * reloads the interval. Nothing counts until start is called.
 */
package com.jalreno.android.livewallpapers.distortedimage;

public class CountdownTimer {

	public interface TimeoutListener {
		void onTimeout();
	}

	private final TimeoutListener listener;

	private boolean finished = false;

	private boolean running = false;

	private float interval;

	private float remaining;

    private boolean repeat;

	public CountdownTimer(TimeoutListener listener, float interval) {
		this.listener = listener;
		this.interval = interval;
		remaining = interval;
	}

	public void start() {
		this.running = true;
	}

	public void stop() {
		this.running = false;
	}

    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;
    }

	public void update(float deltaTime) {
		if (running && !finished) {
			if (remaining < 0) {
				finished = true;
				listener.onTimeout();
                if(repeat)
                {
                    finished = false;
                    remaining = interval;
                }
			}
			// This also runs on the tick that fires, so a repeating timer restarts at the interval
			// minus that delta.
			remaining -= deltaTime;
		}
	}
}

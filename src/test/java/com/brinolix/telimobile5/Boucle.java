package com.brinolix.telimobile5;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Lets the app's background work and the main looper run until a condition holds (at most 20 s). */
public final class Boucle
{
	public static void jusqua(Callable<Boolean> oCondition) throws Exception
	{
		long lFin = System.currentTimeMillis() + 20000;
		while (true) {
			// Work posted to the main looper only runs when it is idled, so it is drained each
			// round.
			shadowOf(Looper.getMainLooper()).idle();
			if (oCondition.call()) return;
			if (System.currentTimeMillis() > lFin) throw new AssertionError("condition jamais remplie");
			// The pause lets background threads move on between checks.
			Thread.sleep(50);
		}
	}

	private Boucle() {}
}

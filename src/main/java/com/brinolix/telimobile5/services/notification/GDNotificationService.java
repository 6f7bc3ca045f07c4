/*
 * Keeps one process-wide registry that maps each notification code to the set of GDNotification
 * objects registered for it, and delivers notify calls to them. Every public method is static and
 * reaches the single instance through getShared, which creates it on first use. The first non-null
 * Context given to any of these methods is kept in a static field, so removeNotificationJm can
 * work without one. addNotification and removeNotification change the set for a code. notify calls
 * sendNotification on each GDNotification in that set, which passes the user info on to its
 * delegate.
 */
package com.brinolix.telimobile5.services.notification;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GDNotificationService
{
	/**
	 * Created lazily by getShared and then reused for the life of the process.
	 */
	private static GDNotificationService shared = null;
	private final Map<String, Set<GDNotification>> observer;
	/**
	 * The first Context seen wins; later calls with another Context never replace it.
	 */
	private static Context m_oContext = null;

	private GDNotificationService(Context context){
		
		if (m_oContext == null)
		{
			m_oContext = context;
		}

		// map qui crée l'ensemble des observateurs d'un code à la première lecture
		observer = new HashMap<String, Set<GDNotification>>(){

			// Looking up an unknown code creates, stores and returns an empty set, so callers can
			// chain add or remove without a null check. As a side effect, notify or remove on a
			// code nobody registered still leaves an empty entry in the map.
			@Override
			public Set<GDNotification> get(Object key)
			{
				Set<GDNotification> x = super.get(key);
				if(x == null){
					x = new HashSet<GDNotification>();
					this.put((String) key, x);
				}
				return x;

			}
		};
	}
	
	private static GDNotificationService getShared(Context context){
		
		if (m_oContext == null)
		{
			m_oContext = context;
		}

		if (shared == null)
			shared = new GDNotificationService(context);
		return shared;
	}
	
	public static void addNotification(Context context, GDNotification p_code)
	{
		
		if (m_oContext == null)
		{
			m_oContext = context;
		}

		GDNotificationService ns = GDNotificationService.getShared(context);

		// GDNotification does not override equals, so the set compares instances. Adding the same
		// instance twice delivers once, while two separate instances with the same code and
		// delegate are both kept and both called.
		ns.observer.get(p_code.getCode()).add(p_code);
	}

	public static void removeNotification(Context context, GDNotification p_code){
		
		if(m_oContext == null){
			m_oContext = context;
		}

		GDNotificationService ns = GDNotificationService.getShared(context);

		// Only the exact instance that was added is removed; a new GDNotification built with the
		// same code matches nothing.
		ns.observer.get(p_code.getCode()).remove(p_code);
	}

	public static void removeNotificationJm(GDNotification p_code)
	{		

		// Uses the Context captured by an earlier call instead of taking one as a parameter.
		GDNotificationService ns = GDNotificationService.getShared(m_oContext);

		ns.observer.get(p_code.getCode()).remove(p_code);
	}

	public static void notify(Context context, String p_code, Object p_userInfo){
		
		if (m_oContext == null)
		{
			m_oContext = context;
		}

		GDNotificationService ns = GDNotificationService.getShared(context);
		
		// The loop iterates a copy of the set, so a receiver may add or remove on the same code
		// during delivery.
		for(GDNotification notification : new HashSet<GDNotification>(ns.observer.get(p_code)))
			notification.sendNotification(p_userInfo);

	}

}

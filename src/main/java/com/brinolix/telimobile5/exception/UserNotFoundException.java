/*
 * Checked exception without a message, thrown by user lookups that find no row.
 */
package com.brinolix.telimobile5.exception;

public class UserNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;
}

/*
 * A subtype of ServerErrorException, so handlers catching the parent also catch it; its three
 * constructors pass the message and cause straight through.
 */
package com.brinolix.telimobile5.exception;

public class ServerErrorDeconnexionException extends ServerErrorException
{
	public ServerErrorDeconnexionException(String detailMessage)
	{
		super(detailMessage);
	}

	public ServerErrorDeconnexionException(Throwable throwable)
	{
		super(throwable);
	}

	public ServerErrorDeconnexionException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}

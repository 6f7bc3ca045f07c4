package com.brinolix.telimobile5.exception;

/**
 * Checked exception for server errors, with constructors that forward a message, a cause, or both
 * to Exception.
 */
public class ServerErrorException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServerErrorException(String detailMessage)
	{
		super(detailMessage);
	}

	public ServerErrorException(Throwable throwable)
	{
		super(throwable);
	}

	public ServerErrorException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}

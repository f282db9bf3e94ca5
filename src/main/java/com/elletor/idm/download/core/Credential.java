package com.elletor.idm.download.core;

/**
 * A saved login of one host.
 */
public final class Credential {
	public String user;
	public String password;
}

package com.elletor.idm.download.downloadqueue;

/**
 * Saved settings of one site: folder, user agent, loads (1-3), parts (threads, 1-9) and speed
 * (16-961, 961 = no limit, 0 = the preference).
 */
public final class SiteSettings {
	public long id;
	public String host;
	public String dir;
	public String userAgent;
	public int loads;
	public int threads;
	public int speed;
}

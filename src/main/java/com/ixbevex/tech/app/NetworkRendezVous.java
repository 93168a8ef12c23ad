package com.ixbevex.tech.app;

public class NetworkRendezVous {

	/**
	 * The engine's answer to the last rendezvous launch (MainActivity.handleResumedUrl).
	 */
	public static int rendezVousRequestResult;
}

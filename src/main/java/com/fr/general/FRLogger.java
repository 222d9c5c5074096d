/*
 * One shared wrapper around the java.util.logging logger named "com.fr", logging errors at SEVERE
 * level with their throwable.
 */
package com.fr.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志
 */
public class FRLogger {
	private static final FRLogger INSTANCE = new FRLogger();

	private final Logger logger = Logger.getLogger("com.fr");

	public static FRLogger getLogger() {
		return INSTANCE;
	}

	public void error(String message, Throwable e) {
		logger.log(Level.SEVERE, message, e);
	}
}

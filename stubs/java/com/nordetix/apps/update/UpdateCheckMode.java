package com.nordetix.apps.update;

/**
 * Stand-in for the update library's UpdateCheckMode: how a check was started.
 */
public enum UpdateCheckMode {
	AUTO
}

package com.nordetix.apps.update;

/**
 * Stand-in for the update library's ApplicationUpdate: a newer version found by a check. The
 * stand-in check never finds one.
 */
public class ApplicationUpdate {
}

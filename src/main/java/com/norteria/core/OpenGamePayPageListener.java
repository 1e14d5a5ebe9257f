package com.norteria.core;

/**
 * Set through Controller.setOpenGamePayPageListener, for when the game's own pay page is to be
 * opened. Nothing in the SDK calls it yet, so it declares no method.
 */
public interface OpenGamePayPageListener {
}

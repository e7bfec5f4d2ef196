/*
 * Empty class with no fields or methods of its own.
 */
package com.ixriza.sdk.error;

public class GameStateUpdateError {
}

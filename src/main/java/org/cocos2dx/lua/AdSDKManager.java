/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package org.cocos2dx.lua;

public class AdSDKManager {
}

// Stand-in for the Cocos2d-x engine's exception that carries a Lua script error to crash reports.
package org.cocos2dx.lib;

public class ScriptException extends Exception {

    public ScriptException(String message) {
        super(message);
    }
}

// Stand-in for the Cocos2d-x Lua bridge: the Lua side of a call from Java. Each call is printed
// as "lua <name> <value>" on a line and kept, in order, for whoever drives the game.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    private static final List<String[]> calls = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        synchronized (calls) {
            calls.add(new String[]{luaFunctionName, value});
        }
        System.out.println("lua " + luaFunctionName + " " + value);
        return 0;
    }

    /** The calls made so far, each {name, value}. */
    public static List<String[]> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }
}

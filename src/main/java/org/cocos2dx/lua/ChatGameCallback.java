/*
 * Forwards chat SDK game requests into Lua. Each request's method and parameter are packed as JSON
 * under the keys name and args, and that text is passed to the Lua global
 * chatSDKManager_SDK2LuaCallBack on the Cocos2d-x GL thread.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.ixriza.sdk.gamecore.request.IGameRequestServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGameCallback implements IGameRequestServer {
	
	private Cocos2dxActivity mCocos2dxActivity;
	private static final String TAG = ChatGameCallback.class.getName();
	
	public static native String getUtf8Jni(String unicodeStr);
	
	public ChatGameCallback(Cocos2dxActivity act) {
		this.mCocos2dxActivity = act;
	}

	@Override
	public void onReceiveGameRequest(String method, String parameter) {
		// A null method throws NullPointerException at the toString call below, which sits outside
		// both try blocks.
		Log.d(TAG, "method: " + method + ", parameter: = " + parameter);
		//消息名称
		String smethod = method.toString();
		//用Json对象打包
		JSONObject jsonObject = new JSONObject();	
		try {
			jsonObject.put("name",smethod);
			jsonObject.put("args",parameter);
			// Declared final so the anonymous Runnable can capture it.
			final String jsonDataString = jsonObject.toString();
			try{
				// The Lua call is queued to the GL thread, so it runs after this method returns
				// rather than on the SDK's calling thread.
				mCocos2dxActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("chatSDKManager_SDK2LuaCallBack", jsonDataString);
					}
				});
			}catch(Exception e){
				//do nothing
			}							
		} catch (JSONException e) {
			// On a JSON error nothing is queued, so Lua receives no callback.
			e.printStackTrace();
		}		
	}
}

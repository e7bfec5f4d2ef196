// The start command's runner (scripts/start): the Android host is Robolectric, and this plays the
// Lua engine's part. It starts AppActivity, then makes the Lua calls given in -Dlua.calls (one
// per line, written as Class.method(args) with Lua literals), by name, the way the engine's
// bridge does. It prints each return value and (through Cocos2dxLuaJavaBridge) every Lua
// callback, starts the screens the game asks for and takes each one that finishes through pause,
// stop and destroy, lets the main looper and background work settle between calls (sleep(seconds)
// lets the clock run on and fires the alarms due by the sleeps since each was set, printing each
// notification shown), answers each permission prompt as a user who allows it (refuses it with
// -Dlua.permissions=deny), and with -Dlua.png saves the window on top as a PNG. The stand-in
// server (stubs/standin/server) is started first and the SDK pointed at it.
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuaConsole {

  private static final Pattern CALL = Pattern.compile("^\\s*([\\w.]+)\\.(\\w+)\\s*\\((.*)\\)\\s*;?\\s*$");
  private static final String[] PACKAGES = {"org.cocos2dx.lua.", "org.cocos2dx.util.", "org.cocos2dx.lib.", ""};

  private Activity top;

  @Test
  public void run() throws Exception {
    standin.server.StandInServer.start();
    top = launch(new Intent().setComponent(new ComponentName(
        RuntimeEnvironment.getApplication(), "org.cocos2dx.lua.AppActivity")));
    settle();
    for (String line : System.getProperty("lua.calls", "").split("\n")) {
      if (line.trim().isEmpty()) {
        continue;
      }
      System.out.println("> " + line.trim());
      try {
        Matcher sleep = SLEEP.matcher(line);
        if (sleep.matches()) {
          sleep(Long.parseLong(sleep.group(1)));
          continue;
        }
        Object result = call(line);
        if (result != NO_VALUE) {
          System.out.println("= " + result);
        }
      } catch (Throwable e) {
        Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
        System.out.println("! " + cause);
      }
      settle();
    }
    String png = System.getProperty("lua.png", "");
    if (!png.isEmpty()) {
      savePng(png);
      System.out.println("saved " + png);
    }
  }

  private static final Object NO_VALUE = new Object();
  private static final Pattern SLEEP = Pattern.compile("^\\s*sleep\\s*\\(\\s*(\\d+)\\s*\\)\\s*;?\\s*$");
  /** The time all sleeps so far have let pass: the program's alarms are set by the wall clock, which they don't move. */
  private long slept;
  /** For each alarm, the time slept before it was first seen: only the sleeps after it was set count for it. */
  private final java.util.Map<Object, Long> sleptBefore = new java.util.IdentityHashMap<>();

  /**
   * sleep(seconds): lets the game's clock run on, fires the alarms that fall due (local
   * notifications) and prints each notification that shows.
   */
  private void sleep(long seconds) throws InterruptedException {
    android.app.Application app = RuntimeEnvironment.getApplication();
    android.app.NotificationManager notifications =
        (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    java.util.Set<android.app.Notification> shown = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    shown.addAll(shadowOf(notifications).getAllNotifications());
    org.robolectric.shadows.ShadowAlarmManager alarms =
        shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
    for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
      sleptBefore.putIfAbsent(alarm, slept);
    }
    slept += seconds * 1000;
    long until = System.currentTimeMillis() + slept;
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
      sleptBefore.putIfAbsent(alarm, slept);
    }
    boolean fired = true;
    while (fired) {
      fired = false;
      for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
        long before = sleptBefore.get(alarm);
        if (alarm.getTriggerAtMs() <= until - before) {
          alarms.fireAlarm(alarm);
          fired = true;
          // A repeating alarm comes back as a new alarm: it counts from when the first was set.
          for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next : alarms.getScheduledAlarms()) {
            sleptBefore.putIfAbsent(next, before);
          }
        }
      }
    }
    settle();
    for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
      if (shown.contains(n)) {
        continue;
      }
      System.out.println("notification " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
          + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
    }
  }

  private Object call(String line) throws Exception {
    Matcher m = CALL.matcher(line);
    if (!m.matches()) {
      throw new IllegalArgumentException("not a call: " + line);
    }
    Class<?> cls = findClass(m.group(1));
    List<Object> args = parseArgs(m.group(3));
    for (Method method : cls.getMethods()) {
      if (!method.getName().equals(m.group(2)) || !Modifier.isStatic(method.getModifiers())
          || method.getParameterCount() != args.size()) {
        continue;
      }
      Object[] values = convert(method.getParameterTypes(), args);
      if (values != null) {
        Object result = method.invoke(null, values);
        return method.getReturnType() == void.class ? NO_VALUE : result;
      }
    }
    throw new NoSuchMethodException(cls.getName() + "." + m.group(2) + " taking " + args);
  }

  private static Class<?> findClass(String name) throws ClassNotFoundException {
    for (String prefix : PACKAGES) {
      try {
        return Class.forName(prefix + name);
      } catch (ClassNotFoundException e) {
        // try the next package
      }
    }
    throw new ClassNotFoundException(name);
  }

  /** The bridge passes int, float, boolean and String; a Lua number fits an int or a float. */
  private static Object[] convert(Class<?>[] types, List<Object> args) {
    Object[] values = new Object[args.size()];
    for (int i = 0; i < values.length; i++) {
      Object arg = args.get(i);
      Class<?> type = types[i];
      if (arg == null && !type.isPrimitive()) {
        values[i] = null;
      } else if (arg instanceof String && type == String.class
          || arg instanceof Boolean && type == boolean.class) {
        values[i] = arg;
      } else if (arg instanceof Double && (type == float.class || type == int.class)) {
        double d = (Double) arg;
        if (type == int.class && d != Math.rint(d)) {
          return null;
        }
        values[i] = type == int.class ? (Object) (int) d : (Object) (float) d;
      } else {
        return null;
      }
    }
    return values;
  }

  private static List<Object> parseArgs(String text) {
    List<Object> args = new ArrayList<>();
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c) || c == ',') {
        i++;
      } else if (c == '"' || c == '\'') {
        StringBuilder sb = new StringBuilder();
        i++;
        while (text.charAt(i) != c) {
          char ch = text.charAt(i++);
          if (ch == '\\') {
            ch = text.charAt(i++);
            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch;
          }
          sb.append(ch);
        }
        i++;
        args.add(sb.toString());
      } else {
        int end = i;
        while (end < text.length() && text.charAt(end) != ',') {
          end++;
        }
        String word = text.substring(i, end).trim();
        i = end;
        if (word.equals("true") || word.equals("false")) {
          args.add(Boolean.valueOf(word));
        } else if (word.equals("nil")) {
          args.add(null);
        } else {
          args.add(Double.valueOf(word));
        }
      }
    }
    return args;
  }

  /** Runs the main looper until it stays idle, starting each screen the program asked for. */
  private void settle() throws InterruptedException {
    long deadline = SystemClock.uptimeMillis() + Long.getLong("lua.settle", 10000);
    int quiet = 0;
    while (quiet < 5 && SystemClock.uptimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      if (answerPermissionPrompt()) {
        quiet = 0;
        continue;
      }
      if (destroyFinished()) {
        quiet = 0;
        continue;
      }
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (started != null) {
        Activity activity = launch(started);
        if (activity != null) {
          top = activity;
        }
        quiet = 0;
        continue;
      }
      quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
      Thread.sleep(100);
    }
  }

  private final java.util.Set<Object> answered =
      java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

  /** The top screen's permission prompt, answered once as the user would. */
  private boolean answerPermissionPrompt() {
    org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
        top == null ? null : shadowOf(top).getLastRequestedPermission();
    if (request == null || !answered.add(request)) {
      return false;
    }
    boolean allow = !"deny".equals(System.getProperty("lua.permissions"));
    int[] results = new int[request.requestedPermissions.length];
    java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
        : android.content.pm.PackageManager.PERMISSION_DENIED);
    if (allow) {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
    }
    System.out.println("permission " + String.join(",", request.requestedPermissions)
        + (allow ? " allowed" : " refused"));
    top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    return true;
  }

  /** The screens started, bottom first. */
  private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new ArrayList<>();

  /** Takes a finished screen through pause, stop and destroy, as Android does; the one below is on top again. */
  private boolean destroyFinished() {
    for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : screens) {
      if (screen.get().isFinishing()) {
        screens.remove(screen);
        screen.close();
        top = screens.isEmpty() ? top : screens.get(screens.size() - 1).get();
        return true;
      }
    }
    return false;
  }

  private Activity launch(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      System.out.println("started " + intent);
      return null;
    }
    try {
      Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
      System.out.println("screen " + cls.getName());
      screens.add(Robolectric.buildActivity(cls, intent).setup());
      return screens.get(screens.size() - 1).get();
    } catch (ClassNotFoundException e) {
      System.out.println("started " + intent);
      return null;
    }
  }

  private void savePng(String path) throws Exception {
    Dialog dialog = ShadowDialog.getLatestDialog();
    View view = dialog != null && dialog.isShowing()
        ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    DisplayMetrics metrics = top.getResources().getDisplayMetrics();
    view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}

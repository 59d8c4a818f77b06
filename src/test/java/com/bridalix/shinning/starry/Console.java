/*
 * Runs the app interactively. After setting up the activity it reads one command per line and runs
 * it. It then waits for the threads and looper work the command caused, and prints new activities,
 * a new toast and a changed clipboard. A command is a lifecycle step, "broadcast", an activity
 * method, or a fully qualified Class.method for a static method. Its words are converted to the
 * parameter types, and Context and activity parameters are filled in automatically. Output marks
 * the echoed command with "> ", a return value with "= " and an exception with "! ".
 */
package com.bridalix.shinning.starry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: stands in for the phone and for the game. Boots App and UnityPlayerActivity from the
 * manifest, then reads commands from standard input, one a line (see README), and prints what the
 * phone would show. Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private ActivityController<UnityPlayerActivity> controller;
    private Application app;
    /**
     * Number of toasts already reported, so settle prints only when the count grows.
     */
    private int toasts;
    /**
     * Last clipboard text printed, so only changes are reported.
     */
    private String clip;

    @Test
    public void run() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Prints log lines written before the stream is attached; the priority minus 2 picks
            // the letter, so Log.DEBUG (3) prints as D.
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }
        // From here on, each log call is echoed to standard output as it happens; the finally
        // block detaches it again.
        ShadowLog.stream = System.out;
        try {
            controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            app = controller.get().getApplication();
            // Idles the looper and prints any activity, toast or clipboard text produced during
            // start-up.
            settle(Thread.getAllStackTraces().keySet());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                // Threads that exist now are left out of the wait, so only threads this command
                // starts hold settle back.
                Set<Thread> before = Thread.getAllStackTraces().keySet();
                try {
                    execute(line.trim());
                } catch (InvocationTargetException e) {
                    System.out.println("! " + e.getCause());
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle(before);
            }
        } finally {
            ShadowLog.stream = null;
        }
    }

    private void execute(String line) throws Exception {
        // Only the first whitespace splits: "starry_copy abc label" gives command starry_copy and
        // rest "abc label", which convert splits again by parameter.
        String[] parts = line.split("\\s+", 2);
        String command = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        switch (command) {
            case "start": controller.start(); return;
            case "resume": controller.resume(); return;
            case "pause": controller.pause(); return;
            case "stop": controller.stop(); return;
            case "destroy": controller.destroy(); return;
            case "broadcast": broadcast(rest.split("\\s+")); return;
            default:
        }
        Object target = controller.get();
        Class<?> type = target.getClass();
        // A dotted command names a class and a static method:
        // "com.bridalix.shinning.starry.DeviceBridge.isLoggedIn" loads DeviceBridge and calls
        // isLoggedIn with no target.
        if (command.contains(".")) {
            type = Class.forName(command.substring(0, command.lastIndexOf('.')));
            command = command.substring(command.lastIndexOf('.') + 1);
            target = null;
        }
        List<Method> candidates = new ArrayList<>();
        for (Method method : type.getMethods()) {
            // Without a target only static methods qualify; getMethods lists public methods,
            // inherited ones included.
            if (method.getName().equals(command) && (target != null || Modifier.isStatic(method.getModifiers()))) {
                candidates.add(method);
            }
        }
        // The last word absorbs extra spaces, so f(String) would wrongly take all of "abc label"
        // if tried before f(String, String). Longer overloads therefore come first, then those
        // with more non-String parameters, so "5" reaches an int overload before a String one.
        candidates.sort(Comparator.comparingInt((Method m) -> -m.getParameterCount()).thenComparingInt(m -> -nonStrings(m)));
        for (Method method : candidates) {
            Object[] args = convert(method.getParameterTypes(), rest);
            if (args != null) {
                Object result = method.invoke(target, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        // Reached when no candidate accepts the words, including when no method has the name.
        throw new NoSuchMethodException(command + " with arguments: " + rest);
    }

    private int nonStrings(Method method) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            count += type == String.class ? 0 : 1;
        }
        return count;
    }

    /** The arguments for these parameter types, or null when the text does not fit them. */
    private Object[] convert(Class<?>[] types, String text) {
        // Context and activity-typed parameters are filled in automatically and use no word; every
        // other parameter needs exactly one.
        int given = 0;
        for (Class<?> type : types) {
            given += type.isAssignableFrom(UnityPlayerActivity.class) ? 0 : 1;
        }
        // The split limit keeps the remaining spaces in the last word: "a b c" for two parameters
        // gives "a" and "b c".
        String[] words = text.isEmpty() ? new String[0] : text.split("\\s+", given);
        // A method that takes no words fits only empty text; otherwise the word count must match
        // exactly.
        if (given == 0 ? !text.isEmpty() : words.length != given) {
            return null;
        }
        Object[] args = new Object[types.length];
        try {
            for (int i = 0, w = 0; i < types.length; i++) {
                Class<?> type = types[i];
                // Context gets the application, not the activity, even though the activity would
                // also fit.
                if (type == Context.class) {
                    args[i] = app;
                    continue;
                } else if (type.isAssignableFrom(UnityPlayerActivity.class)) {
                    args[i] = controller.get();
                    continue;
                }
                String word = words[w++];
                if (type == String.class) {
                    // A literal "" passes an empty string, because an empty word cannot be typed.
                    args[i] = word.equals("\"\"") ? "" : word;
                } else if (type == int.class || type == Integer.class) {
                    args[i] = Integer.parseInt(word);
                } else if (type == long.class || type == Long.class) {
                    args[i] = Long.parseLong(word);
                } else if (type == double.class || type == Double.class) {
                    args[i] = Double.parseDouble(word);
                } else if (type == boolean.class || type == Boolean.class) {
                    // Only the exact words true and false count, so "yes" rejects this overload
                    // instead of becoming false.
                    if (!word.equals("true") && !word.equals("false")) {
                        return null;
                    }
                    args[i] = Boolean.parseBoolean(word);
                } else if (type == Map.class && word.startsWith("{")) {
                    // A word starting with { is parsed by Gson into a Map, with numbers arriving
                    // as Double; JSON with spaces arrives whole only as the last parameter.
                    args[i] = new Gson().fromJson(word, Map.class);
                } else {
                    return null;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return args;
    }

    /**
     * The first word is a class name, giving an explicit intent to that receiver, or else an
     * action. Each later key=value word becomes an extra: "count=5 on=true name=x" adds an int, a
     * boolean and a string.
     */
    private void broadcast(String[] words) {
        Intent intent;
        try {
            intent = new Intent(app, Class.forName(words[0]));
        } catch (ClassNotFoundException e) {
            intent = new Intent(words[0]);
        }
        for (String extra : Arrays.copyOfRange(words, 1, words.length)) {
            // A word without = makes indexOf return -1, so substring throws, and run reports it
            // with "! ".
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            // Only digits with an optional minus sign become an int; a value too large for int
            // throws NumberFormatException.
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        app.sendBroadcast(intent);
    }

    /** Runs posted work and waits a while for the threads that the command started; then shows the screen. */
    private void settle(Set<Thread> before) throws InterruptedException {
        // Waits at most 30 seconds in all.
        long deadline = System.currentTimeMillis() + 30000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only new, live, non-daemon threads keep the loop going; daemon threads are
                // ignored because they may run for as long as the process.
                busy |= !before.contains(thread) && !thread.isDaemon() && thread.isAlive();
            }
            // Polls every 50 ms while busy; once idle it still sleeps 200 ms, giving just-finished
            // threads time to post to the looper.
            Thread.sleep(busy ? 50 : 200);
        }
        // A final idle runs anything those threads posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes every intent started since the last settle; a chooser's wrapped intent is printed
        // indented below it.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity: " + describe(intent));
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                System.out.println("  chooser for: " + describe(inner));
            }
        }
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        // Only the latest of several new toasts is printed, since just the count is compared.
        if (shown.size() > toasts) {
            toasts = shown.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipData data = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String text = data == null ? null : String.valueOf(data.getItemAt(0).getText());
        // Printed only when the text differs from the last printed, so copying the same text twice
        // shows it once.
        if (text != null && !text.equals(clip)) {
            clip = text;
            System.out.println("clipboard: " + text);
        }
    }

    private static String describe(Intent intent) {
        // One line with action, data, package, the component's short class name and the extra keys
        // without their values.
        return "action=" + intent.getAction() + " data=" + intent.getDataString() + " package=" + intent.getPackage()
                + " component=" + (intent.getComponent() == null ? null : intent.getComponent().getShortClassName())
                + " extras=" + (intent.getExtras() == null ? "{}" : intent.getExtras().keySet());
    }
}

package com.teldano.garfieldpie.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Does Robolectric's part as the app's host, as Android would: starts the stand-in backend when
 * none runs, launches the manifest's launcher activity, runs the main looper, starts each
 * activity and service the app asks for, and moves the screens through their life cycle.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** The intents for other apps (installer, market, camera...), in the order asked for. */
    public final List<Intent> elsewhere = new ArrayList<>();

    public AppHost() throws IOException {
        StubServer.start();
        // A phone's touchscreen keeps its windows in touch mode (ListView.setSelection relies on it).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HostMediaStore.install();
        HostContacts.install();
        // The JVM outlives each test's app: a new process starts with no XMPP connection.
        XmppConnectionManager.getInstance().closeConnection();
        // The native graphics' first bitmap decode sets up its JNI classes; on a worker thread
        // (the image loaders') they are not found and the JVM aborts.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
    }

    /**
     * Frames come at a display's pace (about 60 a second of looper time), not at once: an endless
     * view animation (the show's photo tags) or a view that asks for layout in each frame (the
     * task's praise row) would otherwise keep the looper busy at one instant.
     */
    public AppHost pacedFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        return this;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launcher);
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && stage(stack.get(stack.size() - 1)) == Stage.RESUMED) {
                stack.get(stack.size() - 1).pause();
            }
            showTop(intent.getComponent());
            // CLEAR_TOP: the screens above the last one of that class end; SINGLE_TOP hands that one (else the top) the intent.
            int at = stack.size() - 1;
            while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && at >= 0 && stack.get(at).get().getClass() != type) {
                at--;
            }
            if (at >= 0 && stack.get(at).get().getClass() == type && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                while (stack.size() > (singleTop ? at + 1 : at)) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    end(above);
                }
                if (singleTop) {
                    ActivityController<? extends Activity> c = stack.get(at).newIntent(intent);
                    if (stage(c) == Stage.STOPPED) {
                        c.restart();
                    }
                    return c.resume().get();
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            boolean clear = (intent.getFlags() & clearTask) == clearTask;
            for (ActivityController<? extends Activity> below : stack) {
                if (clear) {
                    below.get().finish();
                    end(below);
                } else if (fullScreen(c.get()) && stage(below) != Stage.STOPPED) {
                    below.stop(); // a covered screen stops, one under a dialog-style activity stays paused
                }
            }
            if (clear) {
                stack.clear();
            }
            stack.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for about the given milliseconds, starting the activities asked for. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            } else if (next != null) {
                elsewhere.add(next);
            }
            for (Intent s; (s = shadowOf(app()).getNextStartedService()) != null; ) {
                startService(s);
            }
            for (Intent s; (s = shadowOf(app()).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> running = services.remove(s.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
            for (int i = stack.size() - 1; i > 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finished(stack.remove(i), stack.get(i - 1), i == stack.size());
                    showTop(current().getComponentName());
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return current();
    }

    /** Creates the service when it does not run yet, then hands it the intent (onStartCommand), as Android does. */
    private void startService(Intent intent) {
        ServiceController<? extends Service> running = services.get(intent.getComponent().getClassName());
        try {
            if (running == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                running = Robolectric.buildService(type, intent).create();
                services.put(type.getName(), running);
            }
            running.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells ActivityManager's running task which activity is on top (from its start on), as Android does. */
    private void showTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Ends a finished activity; when it was on top, the one below starts again if it was stopped,
     * gets its result (if it asked) and resumes, as Android does.
     */
    private static void finished(ActivityController<? extends Activity> c, ActivityController<? extends Activity> below, boolean top) {
        Activity done = c.get();
        if (stage(c) == Stage.RESUMED) {
            c.pause();
        }
        if (top && !below.get().isFinishing()) {
            if (stage(below) == Stage.STOPPED) {
                below.restart();
            }
            try {
                shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (NullPointerException e) {
                if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                    throw e; // only a screen not started for a result gets none
                }
            }
            below.resume();
        }
        end(c);
    }

    /** Stops (pausing first) and destroys an activity, from whatever stage it is in. */
    private static void end(ActivityController<? extends Activity> c) {
        if (stage(c) == Stage.RESUMED) {
            c.pause();
        }
        if (stage(c) != Stage.STOPPED) {
            c.stop();
        }
        c.destroy();
    }

    private static Stage stage(ActivityController<? extends Activity> c) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get());
    }

    /** Whether the activity hides the ones below: neither floating (dialog themes) nor translucent. */
    private static boolean fullScreen(Activity a) {
        TypedArray window = a.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean full = !window.getBoolean(0, false) && !window.getBoolean(1, false);
        window.recycle();
        return full;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** The texts of the visible TextViews of the current screen, top to bottom. */
    public List<String> texts() {
        return texts(current().getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under root (a dialog's window, say), top to bottom. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView under v whose text is exactly that, else null. */
    public static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public File screenshot(File png) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}

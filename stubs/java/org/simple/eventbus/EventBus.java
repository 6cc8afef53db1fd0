// Stand-in for AndroidEventBus (org.simple.eventbus): the event bus.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delivers a posted event, on the main thread, to every registered @Subscriber method with the
 * post's tag whose parameter accepts it.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    // Held weakly, as the real bus does: a subscriber that never unregisters can still be collected.
    private final List<WeakReference<Object>> subscribers = new ArrayList<WeakReference<Object>>();
    private final Map<Class<?>, List<Method>> methods = new HashMap<Class<?>, List<Method>>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (WeakReference<Object> ref : subscribers) {
            if (ref.get() == subscriber) {
                return;
            }
        }
        subscribers.add(new WeakReference<Object>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
            Object registered = it.next().get();
            if (registered == null || registered == subscriber) {
                it.remove();
            }
        }
    }

    /**
     * Delivers at once when called on the main thread; from any other thread the delivery is
     * posted to the main looper.
     */
    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    private void deliver(Object event, String tag) {
        List<Object> targets = new ArrayList<Object>();
        synchronized (this) {
            for (WeakReference<Object> ref : subscribers) {
                Object target = ref.get();
                if (target != null) {
                    targets.add(target);
                }
            }
        }
        for (Object target : targets) {
            for (Method method : subscriberMethods(target.getClass())) {
                if (method.getAnnotation(Subscriber.class).tag().equals(tag)
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "subscriber " + method + " failed on tag " + tag, e.getCause());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "subscriber " + method + " not callable", e);
                    }
                }
            }
        }
    }

    // Annotated methods of the class and its superclasses, private ones included, up to the first
    // framework class. A method overridden lower down is listed once, as invoking it dispatches to
    // the override anyway.
    private synchronized List<Method> subscriberMethods(Class<?> type) {
        List<Method> found = methods.get(type);
        if (found == null) {
            found = new ArrayList<Method>();
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = type; c != null && !c.getName().startsWith("java.")
                    && !c.getName().startsWith("android."); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    boolean first = Modifier.isPrivate(method.getModifiers())
                            || seen.add(method.getName() + Arrays.toString(method.getParameterTypes()));
                    if (first && method.getParameterTypes().length == 1
                            && method.isAnnotationPresent(Subscriber.class)) {
                        method.setAccessible(true);
                        found.add(method);
                    }
                }
            }
            methods.put(type, found);
        }
        return found;
    }
}

package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class l extends a_2 {
    private static final c.a.c.h.a_2<Set<Object>> e = k.a();
    private final r d;

    private final Map<d_2<?>, s<?>> a = new HashMap<>();

    private final Map<Class<?>, s<?>> b = new HashMap<>();

    private final Map<Class<?>, s<Set<?>>> c = new HashMap<>();

    public l(Executor executor, Iterable<h_2> iterable, d_2<?>... componentArr) {
        r eventBus = new r(executor);
        this.d = eventBus;
        List arrayList = new ArrayList<>();
        // The runtime's own event bus is added as a component under its class and two further
        // interfaces, so other components can depend on it.
        arrayList.add(d_2.a(eventBus, r.class, c.a.c.f.d_2.class, c.a.c.f.c_2.class));
        for (h_2 componentRegistrar : iterable) {
            arrayList.addAll(componentRegistrar.getComponents());
        }
        // Null entries in componentArr are skipped.
        for (d_2<?> component : componentArr) {
            if (component != null) {
                arrayList.add(component);
            }
        }
        m.a(arrayList);
        for (d_2 component2 : (List<d_2>) arrayList) {
            this.a.put(component2, new s<>(i.a(this, component2)));
        }
        a();
        b();
    }

    static Object access$000(l runtime, d_2 component) {
        return component.b().a(new v(component, runtime));
    }

    /**
     * Gathers each provider's value into a read-only set. Values that are equal collapse into one
     * entry.
     */
    static Set access$100(Set providers) {
        Set values = new HashSet<>();
        for (s provider : (Set<s>) providers) {
            values.add(provider.get());
        }
        return Collections.unmodifiableSet(values);
    }

    /**
     * Only components where g() holds are indexed here, one provider per interface. If two such
     * components share an interface, the later put wins, and HashMap iteration order decides which
     * one that is.
     */
    private void a() {
        for (Map.Entry<d_2<?>, s<?>> entry : this.a.entrySet()) {
            d_2 key = entry.getKey();
            if (key.g()) {
                s<?> value = entry.getValue();
                for (Class iface : (Set<Class>) key.c()) {
                    this.b.put(iface, value);
                }
            }
        }
        // Runs after this.b is filled, because the check looks up dependencies there.
        c();
    }

    /**
     * Components where g() is false are grouped by interface. Each group is served by one provider
     * that returns all their values as a set.
     */
    private void b() {
        Map map = new HashMap<>();
        for (Map.Entry<d_2<?>, s<?>> entry : this.a.entrySet()) {
            d_2 key = entry.getKey();
            if (!key.g()) {
                s<?> value = entry.getValue();
                for (Class iface : (Set<Class>) key.c()) {
                    if (!map.containsKey(iface)) {
                        map.put(iface, new HashSet<>());
                    }
                    ((Set) map.get(iface)).add(value);
                }
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
            this.c.put((Class) entry2.getKey(), new s<>(j.a((Set) entry2.getValue())));
        }
    }

    /**
     * Only required dependencies (c() true) are checked, and only against this.b. Any miss throws
     * t naming the component and interface.
     */
    private void c() {
        for (d_2<?> component : this.a.keySet()) {
            for (n dependency : component.a()) {
                if (dependency.c() && !this.b.containsKey(dependency.a())) {
                    throw new t(String.format("Unsatisfied dependency for component %s: %s", component, dependency.a()));
                }
            }
        }
    }

    public void a(boolean includeOptional) {
        for (Map.Entry<d_2<?>, s<?>> entry : this.a.entrySet()) {
            d_2<?> key = entry.getKey();
            s<?> value = entry.getValue();
            // e() components are always created; f() components only when includeOptional is true.
            if (key.e() || (key.f() && includeOptional)) {
                value.get();
            }
        }
        this.d.a();
    }

    @Override
    public <T> c.a.c.h.a_2<T> c(Class<T> cls) {
        u.a(cls, "Null interface requested.");
        // Returns null when no component provides the interface.
        return (c.a.c.h.a_2<T>) this.b.get(cls);
    }

    @Override
    public <T> c.a.c.h.a_2<Set<T>> d(Class<T> cls) {
        s provider = this.c.get(cls);
        // An unregistered interface gets the shared e provider instead of null.
        return provider != null ? provider : (c.a.c.h.a_2<Set<T>>) (c.a.c.h.a_2) e;
    }
}

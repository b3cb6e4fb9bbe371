package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

public class l extends AbstractComponentContainer {
    private static final Provider<Set<Object>> EMPTY_PROVIDER = () -> Collections.emptySet();
    private final EventBus eventBus;

    private final Map<Component<?>, Lazy<?>> components = new HashMap<>();

    private final Map<Class<?>, Lazy<?>> lazyInstanceMap = new HashMap<>();

    private final Map<Class<?>, Lazy<Set<?>>> lazySetMap = new HashMap<>();

    public l(Executor executor, Iterable<ComponentRegistrar> iterable, Component<?>... componentArr) {
        EventBus eventBus = new EventBus(executor);
        this.eventBus = eventBus;
        List componentsToAdd = new ArrayList<>();
        // The runtime's own event bus is added as a component under its class and two further
        // interfaces, so other components can depend on it.
        componentsToAdd.add(Component.of(eventBus, EventBus.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar componentRegistrar : iterable) {
            componentsToAdd.addAll(componentRegistrar.getComponents());
        }
        // Null entries in componentArr are skipped.
        for (Component<?> component : componentArr) {
            if (component != null) {
                componentsToAdd.add(component);
            }
        }
        CycleDetector.detect(componentsToAdd);
        for (Component component : (List<Component>) componentsToAdd) {
            this.components.put(component, new Lazy<>(() -> createInstance(this, component)));
        }
        processInstanceComponents();
        processSetComponents();
    }

    static Object createInstance(l runtime, Component component) {
        return component.getFactory().create(new RestrictedComponentContainer(component, runtime));
    }

    /**
     * Gathers each provider's value into a read-only set. Values that are equal collapse into one
     * entry.
     */
    static Set collectValues(Set providers) {
        Set values = new HashSet<>();
        for (Lazy provider : (Set<Lazy>) providers) {
            values.add(provider.get());
        }
        return Collections.unmodifiableSet(values);
    }

    /**
     * Only components where isValue() holds are indexed here, one provider per interface. If two such
     * components share an interface, the later put wins, and HashMap iteration order decides which
     * one that is.
     */
    private void processInstanceComponents() {
        for (Map.Entry<Component<?>, Lazy<?>> entry : this.components.entrySet()) {
            Component key = entry.getKey();
            if (key.isValue()) {
                Lazy<?> value = entry.getValue();
                for (Class iface : (Set<Class>) key.getProvidedInterfaces()) {
                    this.lazyInstanceMap.put(iface, value);
                }
            }
        }
        // Runs after this.lazyInstanceMap is filled, because the check looks up dependencies there.
        validateDependencies();
    }

    /**
     * Components where isValue() is false are grouped by interface. Each group is served by one provider
     * that returns all their values as a set.
     */
    private void processSetComponents() {
        Map map = new HashMap<>();
        for (Map.Entry<Component<?>, Lazy<?>> entry : this.components.entrySet()) {
            Component key = entry.getKey();
            if (!key.isValue()) {
                Lazy<?> value = entry.getValue();
                for (Class iface : (Set<Class>) key.getProvidedInterfaces()) {
                    if (!map.containsKey(iface)) {
                        map.put(iface, new HashSet<>());
                    }
                    ((Set) map.get(iface)).add(value);
                }
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
            this.lazySetMap.put((Class) entry2.getKey(), new Lazy<>(() -> collectValues((Set) entry2.getValue())));
        }
    }

    /**
     * Only required dependencies (isRequired() true) are checked, and only against lazyInstanceMap.
     * Any miss throws MissingDependencyException naming the component and interface.
     */
    private void validateDependencies() {
        for (Component<?> component : this.components.keySet()) {
            for (Dependency dependency : component.getDependencies()) {
                if (dependency.isRequired() && !this.lazyInstanceMap.containsKey(dependency.getInterface())) {
                    throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
                }
            }
        }
    }

    public void initializeEagerComponents(boolean includeOptional) {
        for (Map.Entry<Component<?>, Lazy<?>> entry : this.components.entrySet()) {
            Component<?> key = entry.getKey();
            Lazy<?> value = entry.getValue();
            // isAlwaysEager() components are always created; isEagerInDefaultApp() components only when includeOptional is true.
            if (key.isAlwaysEager() || (key.isEagerInDefaultApp() && includeOptional)) {
                value.get();
            }
        }
        this.eventBus.enablePublishingAndFlushPending();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> cls) {
        Preconditions.checkNotNull(cls, "Null interface requested.");
        // Returns null when no component provides the interface.
        return (Provider<T>) this.lazyInstanceMap.get(cls);
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> cls) {
        Lazy provider = this.lazySetMap.get(cls);
        // An unregistered interface gets the shared empty provider instead of null.
        return provider != null ? provider : (Provider<Set<T>>) (Provider) EMPTY_PROVIDER;
    }
}

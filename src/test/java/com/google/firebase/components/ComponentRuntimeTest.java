/*
 * Tests that drive the component runtime l directly. Components come from constructor arguments
 * and registrars, and the tests read them back with get, setOf and getProvider. The tests check
 * that values are looked up by interface, that set members are gathered, that dependencies are
 * checked at construction, and that eager components start only on initializeEagerComponents. That
 * same call also releases events published earlier. Components use Runnable::run, so everything
 * runs on the test thread.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ComponentRuntimeTest {
    /**
     * The factory builds a greeting from the String it receives, which shows whether that
     * dependency was supplied.
     */
    interface Greeter {
        String greet();
    }

    /**
     * The factory reads String from the container at creation. A provided "reader" gives "hello
     * reader"; a missing optional value gives "hello null".
     */
    private static Component<Greeter> greeter(Dependency dependency) {
        return Component.builder(Greeter.class).add(dependency)
                .factory(c -> () -> "hello " + c.get(String.class)).build();
    }

    @Test
    public void servesValuesByInterfaceAndSetsFromRegistrarsAndArguments() {
        ComponentRegistrar registrar = () -> Arrays.asList(greeter(Dependency.required(String.class)),
                Component.intoSet(1, Integer.class));
        // One set member comes from the registrar and one from the constructor arguments. A null
        // among those arguments is passed as well, and construction still succeeds.
        l runtime = new l(Runnable::run, Collections.singletonList(registrar),
                Component.of("reader", String.class), null, Component.intoSet(2, Integer.class));

        assertEquals("hello reader", runtime.get(Greeter.class).greet());
        // The lambda instances have identity equality, so this passes only if both calls return
        // the same created instance.
        assertEquals(runtime.get(Greeter.class), runtime.get(Greeter.class));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), runtime.setOf(Integer.class));
        // Set components are not served one by one, and unknown interfaces give no provider.
        assertNull(runtime.getProvider(Integer.class));
        assertNull(runtime.getProvider(Long.class));
        assertTrue(runtime.setOf(Long.class).isEmpty());
    }

    @Test
    public void missingRequiredDependencyFailsButMissingOptionalDoesNot() {
        try {
            // The exception comes from the constructor itself, before any get, so dependencies are
            // checked when the runtime is built.
            new l(Runnable::run, Collections.emptyList(), greeter(Dependency.required(String.class)));
            fail("a missing required dependency must fail");
        } catch (DependencyException expected) {
            assertTrue(expected.getMessage().contains("String"));
        }
        l runtime = new l(Runnable::run, Collections.emptyList(), greeter(Dependency.optional(String.class)));
        assertEquals("hello null", runtime.get(Greeter.class).greet());
    }

    @Test
    public void eagerComponentsStartOnlyWhenAskedAndPendingEventsArePublished() {
        AtomicInteger always = new AtomicInteger();
        AtomicInteger inDefaultApp = new AtomicInteger();
        AtomicInteger lazy = new AtomicInteger();
        // Each counter counts its factory's calls, which shows which components were created and
        // how often.
        l runtime = new l(Runnable::run, Collections.emptyList(),
                Component.builder(String.class).alwaysEager().factory(c -> "a" + always.incrementAndGet()).build(),
                Component.builder(Integer.class).eagerInDefaultApp().factory(c -> inDefaultApp.incrementAndGet()).build(),
                Component.builder(Long.class).factory(c -> (long) lazy.incrementAndGet()).build());
        List<String> heard = new ArrayList<>();
        runtime.get(Subscriber.class).subscribe(String.class, event -> heard.add(event.getPayload()));
        runtime.get(Publisher.class).publish(new Event<>(String.class, "early"));
        assertEquals(0, always.get() + inDefaultApp.get() + lazy.get());
        assertTrue(heard.isEmpty());

        // Passing false starts only the always-eager component, and the "early" event published
        // before now reaches its subscriber.
        runtime.initializeEagerComponents(false);
        assertEquals(1, always.get());
        assertEquals(0, inDefaultApp.get());
        assertEquals(Collections.singletonList("early"), heard);

        // Passing true now creates the default-app component. The always-eager one stays at 1, so
        // it is not made again, and the lazy Long component is never made because nothing asked
        // for it.
        runtime.initializeEagerComponents(true);
        assertEquals(1, always.get());
        assertEquals(1, inDefaultApp.get());
        assertEquals(0, lazy.get());
    }
}

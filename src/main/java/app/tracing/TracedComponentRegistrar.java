/*
 * Rewraps each component from a Firebase ComponentRegistrar so that creating a named component
 * runs between ComponentTrace.begin and end under its name. Unnamed components pass through
 * unchanged, and the returned list keeps the registrar's order.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import components.Component;
import components.ComponentContainer;
import components.ComponentProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentProcessor {
    private static Object traceComponent(String traceName, final Component<?> original, final ComponentContainer container) {
        try {
            ComponentTrace.begin(traceName);
            return original.getFactory().create(container);
        } finally {
            ComponentTrace.end();
        }
    }

    @Override
    public List<Component<?>> process(ComponentRegistrar componentRegistrar) {
        List<Component<?>> wrappedComponents = new ArrayList<>();

        for (final Component original : componentRegistrar.getComponents()) {
            final String traceName = original.getName();

            Component<?> wrapped = original;
            if (traceName != null) {
                // Wrap the factory so that creating the component is traced under its name
                wrapped = original.withFactory(container -> traceComponent(traceName, original, container));
            }

            wrappedComponents.add(wrapped);
        }

        return wrappedComponents;
    }
}

package com.telnetor.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads classes of a "sun." package into its sandbox, so the app's rich-text
 * editor (sun.bob.pooredit) would come from the plain class path, beside the sandbox's Android.
 * This runner lets the sandbox load that one package, for the tests of the screens that hold it.
 */
public class EditorRunner extends RobolectricTestRunner {

    public EditorRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("sun.bob.pooredit.") || super.shouldAcquire(name);
            }

            @Override
            public boolean equals(Object o) {
                return o != null && o.getClass() == getClass() && super.equals(o);
            }

            @Override
            public int hashCode() {
                return super.hashCode() + 1;
            }
        };
    }
}

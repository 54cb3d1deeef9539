package com.evnonex.instapicframe;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * FileProvider keeps the roots it read in a static cache, but each Robolectric test has new
 * folders: this rule forgets them before and after a test.
 */
public class FileProviderRoots extends ExternalResource {

    private static void forget() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Override
    protected void before() {
        forget();
    }

    @Override
    protected void after() {
        forget();
    }
}

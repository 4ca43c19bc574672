package com.lorrenia.framework.utils.extensions;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewBindingsTest {

    private static final KProperty<?> TITLE = new PropertyReference1Impl(View.class, "title", "getTitle()Landroid/widget/TextView;", 0);

    @Test
    public void viewsAreFoundByIdInTheirOwnerAndKept() {
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView text = new TextView(row.getContext());
        text.setId(1);
        row.addView(text);

        ReadOnlyProperty<View, TextView> title = ViewBindingsKt.bindView(row, 1);
        ReadOnlyProperty<View, TextView> missing = ViewBindingsKt.bindOptionalView(row, 2);
        ReadOnlyProperty<View, TextView> required = ViewBindingsKt.bindView(row, 2);

        assertSame(text, title.getValue(row, TITLE));
        row.removeView(text);
        assertSame(text, title.getValue(row, TITLE));
        assertNull(missing.getValue(row, TITLE));
        assertThrows(IllegalStateException.class, () -> required.getValue(row, TITLE));
    }
}

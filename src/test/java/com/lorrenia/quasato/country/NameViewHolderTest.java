package com.lorrenia.quasato.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrenia.quasato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NameViewHolderTest {

    @Test
    public void holderFindsTheNameTextInTheCountryItemLayout() {
        Application app = RuntimeEnvironment.getApplication();
        View item = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme))
                .inflate(R.layout.country_item_name, null);
        NameViewHolder holder = new NameViewHolder(item);
        assertNotNull(holder.nameText);
        assertEquals(R.id.tv_country_name, holder.nameText.getId());
    }
}

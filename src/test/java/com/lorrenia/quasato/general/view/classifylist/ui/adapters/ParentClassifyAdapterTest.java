package com.lorrenia.quasato.general.view.classifylist.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParentClassifyAdapterTest {

    @Test
    public void aParentRowTakesTheSecondBackgroundOfTheStyleItIsGiven() {
        ClassifyViewStyleModel style = new ClassifyViewStyleModel();
        style.setSecondBackground(0xFFEFEFF4);
        ParentClassifyAdapter adapter = new ParentClassifyAdapter(style);

        ParentClassifyAdapter.ParentViewHolder holder =
                adapter.createParentHolder(new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals(0xFFEFEFF4, holder.getTivIndicator().getIndicatorColor());
        assertEquals(0xFFEFEFF4, ((ColorDrawable) holder.getRvContent().getBackground()).getColor());
    }
}

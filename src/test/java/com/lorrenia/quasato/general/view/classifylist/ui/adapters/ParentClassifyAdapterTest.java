package com.lorrenia.quasato.general.view.classifylist.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.lorrenia.quasato.general.view.classifylist.ui.ClassifyViewStyleModel;
import com.lorrenia.quasato.general.view.classifylist.ui.child.ChildClassifyAdapter;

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

    @Test
    public void aTapOnASecondLevelItemReachesTheListenerWithItsParentsId() {
        ParentClassifyAdapter adapter = new ParentClassifyAdapter(new ClassifyViewStyleModel());
        final Long[] clicked = new Long[2];
        adapter.setListener(new ParentClassifyAdapter.ParentClickListener() {
            @Override
            public void onSecondClassifyClick(Long parentId, Long childParentId) {
                clicked[0] = parentId;
                clicked[1] = childParentId;
            }
        });
        ParentClassifyAdapter.ParentViewHolder holder =
                adapter.createParentHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        ParentClassifyAdapter.Model model = new ParentClassifyAdapter.Model();
        model.setParentId(7L);
        adapter.bindParent(holder, model);

        ((ChildClassifyAdapter) holder.getRvContent().getAdapter()).getClickListener().onItemClick(3L);

        assertEquals(Long.valueOf(7L), clicked[0]);
        assertEquals(Long.valueOf(3L), clicked[1]);
    }
}

package com.lorrenia.common.view.container.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.R;
import com.lorrenia.common.view.container.component.LoadingMoreComponent;
import com.lorrenia.common.view.container.contract.ContainerContract;
import com.lorrenia.framework.App;
import com.quavarex.lego.e;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerContainerActivityTest {

    public static class TextComponent extends e<RecyclerView.ViewHolder, String> {
        @Override
        public RecyclerView.ViewHolder f(ViewGroup parent) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void f(RecyclerView.ViewHolder holder, String model) {
            ((TextView) holder.itemView).setText(model);
        }
    }

    public static class ListPresenter extends ContainerContract.ContainerPresenter<ContainerContract.ContainerView> {
        int starts;

        ListPresenter(Context context) {
            super(context);
        }

        @Override
        public Class getViewClass() {
            return ContainerContract.ContainerView.class;
        }

        @Override
        public void onStart() {
            starts++;
            getView().setData(new ArrayList<>(Arrays.asList("first", "second")));
        }
    }

    public static class ListActivity extends RecyclerContainerActivity<ListPresenter, ContainerContract.ContainerView> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public ListPresenter createPresenter() {
            return new ListPresenter(this);
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        @Override
        public void setupContent() {
            getAdapter().register(new TextComponent());
        }
    }

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
    }

    /** The list opens in its layout with the presenter's rows and the loading row last. */
    @Test
    public void opensWithPresenterRowsAndLoadingRow() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.defaultContainerContent);
        ViewGroup content = activity.findViewById(R.id.contentcontainer_content);
        assertTrue(content.indexOfChild(list) >= 0);
        assertEquals(1, activity.getPresenter().starts);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(activity.getAdapter().getData().get(2) instanceof LoadingMoreComponent.Model);
        assertEquals("first", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    /** Tapping the error view's button asks the presenter to load again. */
    @Test
    public void warningClickStartsAgain() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();

        activity.showError();
        View retry = activity.findViewById(R.id.ll_nodata_refresh);
        retry.performClick();

        assertEquals(2, activity.getPresenter().starts);
    }
}

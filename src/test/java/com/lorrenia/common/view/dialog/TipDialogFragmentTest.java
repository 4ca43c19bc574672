package com.lorrenia.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipDialogFragmentTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    /** The action button confirms, the close icon cancels. */
    @Test
    public void actionConfirmsAndCloseCancels() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        TipDialogFragment dialog = new TipDialogFragment();
        dialog.setMessage("Add an avatar");
        dialog.setActionText("Add");
        dialog.setListener(new TipDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "tip");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.tv_tip_action).performClick();
        dialog.getDialog().findViewById(R.id.iv_tip_close).performClick();

        assertEquals("[confirm, cancel]", calls.toString());
    }
}

package com.brabeno.keeptalkingmanual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.activity.IntroductionActivity;
import com.brabeno.keeptalkingmanual.activity.MainActivity;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J1 to J3: the start screen, the support prompt and the introduction. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartOpensIntroductionAndManualButtonOpensModules() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(IntroductionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_button_manual).performClick();
		Intent manualIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ManualActivity.class.getName(), manualIntent.getComponent().getClassName());
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, manualIntent).setup().get();
		ShadowLooper.idleMainLooper();
		RecyclerView list = manual.findViewById(R.id.recycler);
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Cables", ((TextView) list.getChildAt(0)).getText().toString());
	}
}

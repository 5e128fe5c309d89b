/*
 * Checks the pro-version flow: what the app shows with and without a recorded purchase, and what
 * happens when buying from the pro prompt without one. BillingClient.setTestPurchase decides
 * whether a purchase is seen, and its static state is cleared after each test.
 * openPromptOnTomorrowsRoute reaches the prompt through My Route's gate. The resume test uses its
 * own ActivityController so it can pause and resume after recording a purchase.
 */
package com.dorraren.poolguypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.dorraren.poolguy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pro prompt, the billing stand-in's unpaid answer, and the resume check with a recorded purchase. */
@RunWith(RobolectricTestRunner.class)
public class ProUpgradeTest {

    @After
    public void resetPurchase() {
        // The recorded purchase is static; clearing it keeps later tests on the free version.
        BillingClient.setTestPurchase(false);
    }

    @Test
    public void buyOnTheProPromptFailsUnpaidAndCancelClosesIt() {
        // Section 0 is My Route.
        SubActivity sub = TestSupport.openSection(0);
        Dialog prompt = openPromptOnTomorrowsRoute(sub);

        // With no purchase recorded, buying ends in a failure toast. The activity stays free, no
        // progress dialog is left showing, and the gate stays visible.
        prompt.findViewById(R.id.bProVersion).performClick();
        TestSupport.idle();
        assertEquals("Failed to upgrade to pro version", TestSupport.lastToast());
        assertFalse(sub.isProVersion());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.layoutProVersion).getVisibility());

        prompt.findViewById(R.id.bCancel).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void recordedPurchaseShowsProHeaderAndHidesBanner() {
        MainActivity free = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The free build shows the standard header and a visible ad banner. With a purchase
        // recorded before creation, the pro header shows and the banner is gone.
        assertEquals(R.drawable.pool_guy_header, header(free));
        assertEquals(View.VISIBLE, free.findViewById(R.id.mainAdView).getVisibility());

        BillingClient.setTestPurchase(true);
        MainActivity pro = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pro.isProVersion());
        assertEquals(R.drawable.pool_guy_pro_header, header(pro));
        assertEquals(View.GONE, pro.findViewById(R.id.mainAdView).getVisibility());
    }

    @Test
    public void purchaseFoundOnResumeLiftsTheRouteGateAndClosesThePrompt() {
        // Built with its own controller, rather than openSection, so the test can pause and resume
        // this activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("SELECTION", 0);
        ActivityController<SubActivity> controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        SubActivity sub = controller.get();
        Dialog prompt = openPromptOnTomorrowsRoute(sub);

        // The purchase is recorded only after the prompt is open, so resume must find it, close
        // the prompt and lift the gate. The gate turns INVISIBLE, not GONE, and the route's
        // background text shows.
        BillingClient.setTestPurchase(true);
        controller.pause().resume();
        TestSupport.idle();
        assertTrue(sub.isProVersion());
        assertFalse(prompt.isShowing());
        assertEquals(View.INVISIBLE, sub.findViewById(R.id.layoutProVersion).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.tvMyRouteBackgroundText).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.mainAdView).getVisibility());
    }

    /** Moves My Route to tomorrow (pro only), checks the gate, and taps its button to open the prompt dialog. */
    private static Dialog openPromptOnTomorrowsRoute(SubActivity sub) {
        // The right arrow moves the route one day ahead, which free users can't view, so the gate
        // layout must appear.
        sub.findViewById(R.id.bMyRouteRightArrow).performClick();
        View gate = sub.findViewById(R.id.layoutProVersion);
        assertEquals(View.VISIBLE, gate.getVisibility());
        gate.findViewById(R.id.bProVersion).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.bCancel).isShown());
        return prompt;
    }

    private static int header(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.ivAppHeader)).getDrawable()).getCreatedFromResId();
    }
}

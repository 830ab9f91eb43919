package cn.m4399.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RollAdViewTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    private final AdServerRule.Events events = new AdServerRule.Events();
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        server.serveAd(server.imageAd(600, 500));
    }

    @Test
    public void rollIsScaledHiddenAndDismissed() {
        RollAdView roll = (RollAdView) AdServerRule.load(new RollAdView.Prototype().withUnitId("roll-1"));
        roll.show(activity, events, parent, 0.5);

        assertSame(roll, parent.getChildAt(0));
        View image = roll.findViewById(R.id.m4399ad_id_view_ad_content);
        // interstitial box 300x250 px on the 320 px wide screen, at half size
        assertEquals(150, image.getLayoutParams().width);
        assertEquals(125, image.getLayoutParams().height);

        roll.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertEquals(-1, parent.indexOfChild(roll));

        roll.show(activity, events, parent, 1);
        roll.hide();
        assertEquals(Arrays.asList("impressed", "hided:true", "impressed", "hided:false"), events.list);

        roll.show(activity, events, parent, 1);
        roll.dismiss();
        assertEquals("dismissed", events.list.get(5));
        assertEquals(0, roll.getChildCount());
    }

    @Test
    public void autoCloseShowsTheCountdown() {
        RollAdView roll = (RollAdView) AdServerRule.load(new RollAdView.Prototype()
                .withCloseMode(AdCloseMode.autoClose(5)).withUnitId("roll-1"));
        roll.show(activity, events, parent, 1);

        TextView countdown = roll.findViewById(R.id.m4399ad_id_tv_close_ad);
        assertEquals(activity.getString(R.string.m4399ad_fmt_close_ad_delayed, 5), countdown.getText().toString());
        assertNull(roll.findViewById(R.id.m4399ad_id_close_view_stub));
    }
}

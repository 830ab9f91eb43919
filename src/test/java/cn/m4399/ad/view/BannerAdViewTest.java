/*
 * Drives BannerAdView under Robolectric. Each test builds an activity whose content is an empty
 * FrameLayout container, has the test server serve a 640x100 image ad, and loads a banner
 * prototype under unit id banner-1. The banner view itself is the Advert, so showing it adds it to
 * the container, and callbacks land in an Events recorder as strings. Clicks go through the
 * content and close views found by id, while timed behaviour is stepped with the main looper
 * clock.
 */
package cn.m4399.ad.view;

import static cn.m4399.ad.AdServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.Advert;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    private final AdServerRule.Events events = new AdServerRule.Events();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        server.serveAd(server.imageAd(640, 100));
    }

    @Test
    public void bannerIsShownClickedAndClosed() {
        Advert ad = AdServerRule.load(new BannerAdView.Prototype().withContainer(container).withUnitId("banner-1"));
        ad.show(activity, events);

        // The banner adds itself as the container's first child.
        assertSame(ad, container.getChildAt(0));
        assertEquals(View.VISIBLE, ((View) ad).getVisibility());
        await(() -> server.requested("/t/show"));

        container.findViewById(R.id.m4399ad_id_view_ad_content).performClick();
        await(() -> server.requested("/t/click"));
        // The ad's click target opens in the system browser through an ACTION_VIEW intent.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(server.url("/target"), browse.getDataString());

        container.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        // dismissed is recorded at once on the close click, while the view leaves the container
        // only once the looper has run for a second.
        assertEquals(Arrays.asList("impressed", "clicked", "dismissed"), events.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void autoCloseDismissesAfterTheDelay() {
        Advert ad = AdServerRule.load(new BannerAdView.Prototype().withContainer(container)
                .withCloseMode(AdCloseMode.autoClose(3)).withUnitId("banner-1"));
        ad.show(activity, events);

        // autoClose(3) fires after three seconds: nothing has happened at 2.9 s, and dismissed is
        // in by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(Arrays.asList("impressed"), events.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("impressed", "dismissed"), events.list);
    }

    @Test
    public void withoutContainerShowReportsError() {
        Advert ad = AdServerRule.load(new BannerAdView.Prototype().withUnitId("banner-1"));
        ad.show(activity, events);

        assertEquals(Arrays.asList("error:" + activity.getString(R.string.m4399ad_error_bad_container)), events.list);
        // Without a container the view is never attached anywhere.
        assertNull(((View) ad).getParent());
    }
}

package cn.m4399.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobileAdsTest {

    @Test
    public void initializeKeepsTheSettings() {
        Downloader downloader = (url, extra, listener) -> { };
        AdServerRule.initializer(new AdOptions().withStatusBar(true).debuggable(false))
                .withRequest(new AdRequest()).withDownloader(downloader).withVideoEndCallback("http://app/end")
                .initialize();

        AdManager manager = AdManager.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), Sdk.getContext());
        assertTrue(manager.isShowStatusBar());
        assertEquals("media-key", manager.getMediaKey());
        assertSame(downloader, manager.getDownloader());
        assertEquals("http://app/end", manager.getVideoEndCallback());

        ShadowLog.clear();
        Logger.info("quiet");
        Logger.error("loud");
        assertEquals(1, ShadowLog.getLogsForTag("m4399ad").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("m4399ad").get(0).type);
    }

    @Test
    public void networkWarningAsksBeforeDownloadOnMobileNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        int[] texts = {R.string.m4399ad_dialog_title_confirm_download, R.string.m4399ad_action_download, R.string.m4399ad_action_cancel};

        AdServerRule.init(new AdOptions().ifShowNetworkWarning(true));
        NetworkConfirmDialog.confirm(activity, texts, (dialog, which) -> answers.add(which));
        assertTrue(answers.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) answers.get(0));

        AdServerRule.init(new AdOptions().ifShowNetworkWarning(false));
        NetworkConfirmDialog.confirm(activity, texts, (dialog, which) -> answers.add(which));
        assertEquals(2, answers.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) answers.get(1));
    }
}

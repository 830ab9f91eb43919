/*
 * Exercises the actions an ad performs when tapped, each built from server JSON through
 * AdAction.fromJson and chosen by actionType: 1 opens an in-app web page, 2 hands the URL to the
 * system browser, 6 launches or downloads and installs an app, and 7 opens a mini game. The setup
 * serves a packaged test APK at /game.apk and builds an AdEventTracker from the track object of a
 * sample image ad, so download steps can be checked through the tracker requests the server
 * records. Helpers fake an installed package or a resolvable intent in Robolectric's package
 * manager to steer which branch an action takes.
 */
package cn.m4399.ad.model.action;

import static cn.m4399.ad.AdServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.control.ui.TargetBrowseActivityAlias;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.support.webview.SimpleWebviewDialog;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdActionTest {

    /**
     * Package name written into every app action and into the faked installs and launch targets,
     * so the action sees them as the same app.
     */
    private static final String PKG = "com.example.adgame";

    @Rule
    public AdServerRule server = new AdServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private AdEventTracker tracker;
    /**
     * Bytes of the test APK, both served to the downloader and hashed to give the matching
     * checksum.
     */
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = new AdEventTracker(server.imageAd(1, 1).getJSONObject("track"));
        apk = getClass().getResourceAsStream("/cn/m4399/ad/game.apk").readAllBytes();
        server.serve("/game.apk", 200, apk);
    }

    /**
     * Builds an actionType 6 action for version 3 of PKG; path selects the download URL on the
     * test server and md5 is the checksum the downloaded file is compared with.
     */
    private AdAction apkAction(String path, String md5) throws Exception {
        return AdAction.fromJson(new JSONObject().put("actionType", 6).put("appInfo", new JSONObject()
                .put("pkg", PKG).put("versionCode", 3).put("appName", "Game").put("description", "Fun")
                .put("icon", server.url("/icon.png")).put("downloadUrl", server.url(path)).put("md5", md5)));
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger(1, digest) reads the 16 digest bytes as a positive number and %032x prints it
        // as 32 hex digits, keeping leading zeros; a digest starting with byte 0x0f still starts
        // with 0f rather than f.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        // Registers PKG with the given versionCode, as if that version were installed on the
        // device.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = PKG;
        info.activityInfo.name = PKG + ".Main";
        // Makes the given intent resolve to PKG's Main activity, so starting it succeeds and is
        // recorded by the shadow application.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void urlActionsOpenTheWebViewOrTheBrowser() throws Exception {
        AdAction url = AdAction.fromJson(new JSONObject().put("actionType", 1).put("targetInfo", new JSONObject().put("url", "http://t/1")));
        // getActionText returns a string resource id, not the text itself.
        assertEquals(R.string.m4399ad_action_browse, url.getActionText());
        url.onAction(activity, tracker);
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetBrowseActivityAlias.class.getName(), browse.getComponent().getClassName());
        // Builds the alias activity from the very intent the action started, so its WebView
        // receives the URL the action passed on.
        Activity page = Robolectric.buildActivity(TargetBrowseActivityAlias.class, browse).setup().get();
        // The WebView is expected as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://t/1", shadowOf(webView).getLastLoadedUrl());

        // actionType 2 skips the in-app page and starts an ACTION_VIEW intent for the URL.
        AdAction.fromJson(new JSONObject().put("actionType", 2).put("targetInfo", new JSONObject().put("url", "http://t/2")))
                .onAction(activity, tracker);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://t/2", view.getDataString());
    }

    @Test
    public void apkActionLaunchesTheInstalledVersion() throws Exception {
        // Installed versionCode 3 equals the action's versionCode 3, and the launcher intent
        // resolves, so the action starts the app.
        install(3);
        resolvable(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG));
        apkAction("/game.apk", "").onAction(activity, tracker);
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void apkActionAsksDownloadsChecksAndInstalls() throws Exception {
        // With the network warning on, the action first asks for confirmation in an alert dialog.
        AdServerRule.init(new AdOptions().ifShowNetworkWarning(true));
        apkAction("/game.apk", md5(apk)).onAction(activity, tracker);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs asynchronously; the install intent appears only once the file is
        // complete and matches the MD5 of the served bytes.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertTrue(ShadowToast.showedToast("Start downloading Game"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is passed to the installer as a FileProvider content URI with a temporary read
        // grant, since another app cannot read this app's private files directly.
        assertEquals("cn.m4399.ad.FileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Both download trackers, start and end, reach the server.
        await(() -> server.requested("/t/downloadStart") && server.requested("/t/downloadEnd"));
    }

    @Test
    public void badDownloadsAreReportedAndCorruptedFilesDeleted() throws Exception {
        // The expected MD5 is that of a single zero byte, so the served APK never matches it.
        apkAction("/game.apk", md5(new byte[1])).onAction(activity, tracker);
        // A second tap while the first download is still running only shows the downloading
        // message for Game.
        apkAction("/game.apk", md5(new byte[1])).onAction(activity, tracker);
        assertEquals(app.getString(R.string.m4399ad_message_downloading, "Game"), ShadowToast.getTextOfLatestToast());
        await(() -> ShadowToast.showedToast(app.getString(R.string.m4399ad_error_corrupted_apk_file)));
        // The corrupted file is deleted, leaving the m4399ad folder under the app's files
        // directory empty.
        assertEquals(0, new File(app.getFilesDir(), "m4399ad").list().length);

        // A path the test server was not given makes the download fail, which is reported by
        // toast, and no install is started.
        apkAction("/missing.apk", "").onAction(activity, tracker);
        await(() -> ShadowToast.showedToast(app.getString(R.string.m4399ad_message_download_failed)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void handedInDownloaderGetsTheApk() throws Exception {
        final DownloadListener[] listener = new DownloadListener[1];
        // A downloader handed in at initialisation takes over the download; it receives the APK
        // URL and an extra JSON carrying the package name, and the test keeps its listener to
        // drive progress by hand.
        AdServerRule.initializer(new AdOptions()).withDownloader((url, extra, l) -> {
            assertEquals(server.url("/game.apk"), url);
            assertEquals(PKG, extra.optString("packageName"));
            listener[0] = l;
        }).initialize();
        apkAction("/game.apk", "").onAction(activity, tracker);

        // Calling the listener by hand must produce the same toast and trackers as the built-in
        // download.
        listener[0].onStart();
        assertEquals("Start downloading Game", ShadowToast.getTextOfLatestToast());
        listener[0].onFinished(0);
        await(() -> server.requested("/t/downloadStart") && server.requested("/t/downloadEnd"));
    }

    @Test
    public void miniGameLaunchesOrShowsTheGameCenter() throws Exception {
        AdAction game = AdAction.fromJson(new JSONObject().put("actionType", 7)
                .put("minigameInfo", new JSONObject().put("gameId", "g1")));
        assertEquals(R.string.m4399ad_action_play, game.getActionText());
        // With nothing registered for the gamecenter link, the action falls back to a web dialog;
        // the tracker may be null here.
        game.onAction(activity, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleWebviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once this deep link with route minigame and the game id resolves, the same action starts
        // it instead of opening the dialog.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gamecenter://commonScheme?route=minigame&gameid=g1"));
        resolvable(link);
        game.onAction(activity, null);
        assertEquals(link.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void actionAreaShowsIconNameAndDescription() throws Exception {
        // Served so the NetworkImageView below can fetch the icon.
        server.serve("/icon.png", 200, AdServerRule.png(20, 20));
        LinearLayout area = new LinearLayout(activity);
        apkAction("/game.apk", "").inflate(area);
        // Measuring and laying out gives the icon view a non-zero size, which Volley's
        // NetworkImageView needs before it starts its request.
        area.measure(480, 100);
        area.layout(0, 0, 480, 100);

        assertEquals("Game", ((TextView) area.findViewById(R.id.m4399ad_id_tv_target_name)).getText().toString());
        assertEquals("Fun", ((TextView) area.findViewById(R.id.m4399ad_id_tv_target_desc)).getText().toString());
        NetworkImageView icon = area.findViewById(R.id.m4399ad_id_iv_target_icon);
        await(() -> icon.getDrawable() != null);

        // With version 3 installed, the same action labels its button with the play text.
        install(3);
        LinearLayout installed = new LinearLayout(activity);
        apkAction("/game.apk", "").inflate(installed);
        assertEquals(app.getString(R.string.m4399ad_action_play),
                ((TextView) installed.findViewById(R.id.m4399ad_id_btn_ad_action)).getText().toString());
    }
}

/*
 * Tests the About page opened from the side menu: the shown version, the FAQ screen and its web
 * view, the forum link, and the update check with its upgrade dialog. The CloudServer from
 * Fixtures.reset supplies the user's question and forum URLs and the latest version, and
 * setLatestVersion changes what the next check sees. BackstageService.updating is a static flag
 * that makes the update check refuse to run, so it is cleared before and after each test. The
 * dialog under test is read from the page's dialog field, and each new check puts a new dialog
 * there.
 */
package com.belvilix.client.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.user.MenuPages;
import com.belvilix.client.widget.dialog.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private CloudServer server;
    private AboutFragment page;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.reset();
        // If this static flag were left set, every update click would give the already-running
        // tip.
        BackstageService.updating = false;
        host = new AppHost();
        // After the page opens, the session holds a user, and the tests expect that user's URLs.
        page = MenuPages.open(host, R.id.menu_about, AboutFragment.class);
        user = UserSession.getInstance().getUser();
    }

    @After
    public void tearDown() {
        BackstageService.updating = false;
        host.close();
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private WebView webView(CommonProblemActivity screen) {
        // The web view is taken as the frame's first child, not looked up by its own id.
        return (WebView) ((FrameLayout) screen.findViewById(R.id.problem_web_view_layout)).getChildAt(0);
    }

    @Test
    public void showsTheManifestVersion() throws Exception {
        String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The page shows "V" followed by the manifest versionName, placed inside the
        // about_version_current_code string.
        assertEquals(app.getString(R.string.about_version_current_code, "V" + name),
                ((TextView) page.getView().findViewById(R.id.about_version_code)).getText().toString());
    }

    @Test
    public void faqLoadsTheQuestionUrlAndKeepsLinks() {
        click(R.id.about_common_problem);
        host.settle(() -> host.find(CommonProblemActivity.class) != null, 10000);
        WebView web = webView(host.find(CommonProblemActivity.class));
        assertEquals(user.getQuestion_url(), shadowOf(web).getLastLoadedUrl());
        String link = user.getBbs_url();
        // The web view client returns true for the forum link and loads it in the same view, so
        // links stay inside the FAQ screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void forumOpensTheBbsUrl() {
        click(R.id.about_forum);
        // The forum opens by starting an ACTION_VIEW intent, found as the last recorded start.
        assertTrue(host.settle(() -> Intent.ACTION_VIEW.equals(host.started.get(host.started.size() - 1).getAction()), 5000));
        Intent view = host.started.get(host.started.size() - 1);
        assertEquals(user.getBbs_url(), view.getDataString());
    }

    @Test
    public void updateCheckShowsLatestOrTheNewVersion() {
        // When the server's latest version is 1.0, the check shows only the already-latest tip and
        // no dialog.
        server.setLatestVersion(2, "1.0");
        click(R.id.about_update);
        assertTrue(host.settle(() -> Fixtures.tip() != null, 10000));
        assertEquals(app.getString(R.string.about_version_is_latest), Fixtures.tip());
        // Version 1.1 counts as newer, so a dialog shows the version, the size as 3.2M and the
        // change text from the server.
        server.setLatestVersion(2, "1.1");
        click(R.id.about_update);
        assertTrue(host.settle(() -> page.dialog != null && page.dialog.isShowing(), 10000));
        assertEquals(app.getString(R.string.pop_update_version_new_version, "1.1"), text(page.dialog, R.id.update_version_num));
        assertEquals(app.getString(R.string.pop_update_version_size, "3.2M"), text(page.dialog, R.id.update_version_size));
        assertEquals("Fixes.", text(page.dialog, R.id.update_version_content));
    }

    @Test
    public void upgradeDialogStartsOrDeclinesTheDownload() {
        server.setLatestVersion(2, "1.1");
        click(R.id.about_update);
        host.settle(() -> page.dialog != null && page.dialog.isShowing(), 10000);
        Dialog dialog = page.dialog;
        // The left button starts the download. It closes the dialog and broadcasts action_upgrade
        // to this package with the server's apk URL and the new version.
        dialog.findViewById(R.id.dialog_update_version_button_left).performClick();
        assertFalse(dialog.isShowing());
        Intent upgrade = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "action_upgrade".equals(i.getAction())).findFirst().get();
        assertEquals(app.getPackageName(), upgrade.getPackage());
        assertEquals(server.baseUrl() + "/files/upgrade.apk", upgrade.getStringExtra("key_upgrade_url"));
        assertEquals("1.1", upgrade.getStringExtra("key_upgrade_version"));

        // Cleared again so the second check is not refused as a download already running.
        BackstageService.updating = false;
        click(R.id.about_update);
        // Waits for a new dialog instance, since the page shows a fresh one per check.
        host.settle(() -> page.dialog != dialog && page.dialog != null && page.dialog.isShowing(), 10000);
        // The right button declines, and the dialog only closes.
        page.dialog.findViewById(R.id.dialog_update_version_button_right).performClick();
        assertFalse(page.dialog.isShowing());
    }

    @Test
    public void updateWhileDownloadingOnlyTellsSo() {
        // With a download marked as running, the check shows a tip at once and never shows a
        // progress dialog.
        BackstageService.updating = true;
        click(R.id.about_update);
        assertEquals(app.getString(R.string.upgrade_is_running), Fixtures.tip());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void faqRestoresTheUserAfterTheProcessWasLost() {
        ActivityController<CommonProblemActivity> first =
                Robolectric.buildActivity(CommonProblemActivity.class).setup();
        Bundle state = new Bundle();
        // Saves state from a live screen, destroys it and nulls the session user, as a lost
        // process would leave things.
        first.saveInstanceState(state);
        first.pause().stop().destroy();
        UserSession.getInstance().setUser(null);
        ActivityController<CommonProblemActivity> again =
                Robolectric.buildActivity(CommonProblemActivity.class).setup(state);
        // The recreated screen restores the user from the saved bundle and loads the question URL
        // again.
        assertEquals(user.getAccount(), UserSession.getInstance().getUser().getAccount());
        assertEquals(user.getQuestion_url(), shadowOf(webView(again.get())).getLastLoadedUrl());
        again.pause().stop().destroy();
    }
}

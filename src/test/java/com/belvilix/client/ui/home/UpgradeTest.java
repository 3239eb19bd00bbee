/*
 * Offers version 2.0 from the fixture server and follows it through the app. It covers the
 * UpdateVersionDialog on home with its texts, and the left button that leads to download and
 * install. It also covers a file with no registered archive info being deleted with an error
 * prompt, and an already present matching file being installed while the server is stopped. An
 * install counts as an ACTION_VIEW intent for the apk file with the package-archive MIME type.
 */
package com.belvilix.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.widget.dialog.UpdateVersionDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** A newer app version: offered on home, downloaded by the background service, installed. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends HomeScreen {

    /**
     * The same array goes to the installed package and, through registerArchive, to the archive,
     * so the two signatures match.
     */
    private final Signature[] signatures = {new Signature("0a1b2c3d")};
    private File apk;

    @Before
    public void offerVersion2() {
        server.setLatestVersion(2, "2.0");
        // The expected download path joins the version name to "_doorbell.apk" inside the app's
        // apk directory.
        apk = new File(AppUtils.getApkDir(app), "2.0_doorbell.apk");
        // Writes the signatures into the package manager's own record of the installed app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
    }

    @Test
    public void homeOffersTheNewerVersion() {
        Dialog dialog = offered();
        assertEquals(main.getString(R.string.pop_update_version_new_version, "2.0"), dialogText(dialog, R.id.update_version_num));
        assertEquals(main.getString(R.string.pop_update_version_size, "3.2M"), dialogText(dialog, R.id.update_version_size));
        assertEquals("Fixes.", dialogText(dialog, R.id.update_version_content));
        dialog.findViewById(R.id.dialog_update_version_button_right).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeDownloadsAndHandsTheFileToTheInstaller() {
        registerArchive();
        Dialog dialog = offered();
        // The left button dismisses the dialog and leads to the download and one install of the
        // file.
        dialog.findViewById(R.id.dialog_update_version_button_left).performClick();
        assertFalse(dialog.isShowing());
        settle(() -> installs() == 1);
        // The downloaded version name is stored under apk_code;
        // sameValidVersionInstallsWithoutDownload sets the same key by hand.
        assertEquals("2.0", prefs().getString("apk_code", ""));
    }

    @Test
    public void foreignPackageIsDeletedAndReported() {
        // No archive info is registered for the file in this test, and the test expects the
        // downloaded file to fail the package check.
        upgrade();
        settle(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("action_prompt")
                && app.getString(R.string.upgrade_is_error).equals(i.getStringExtra("key_prompt_content"))));
        assertFalse(apk.exists());
        assertEquals(0, installs());
    }

    @Test
    public void sameValidVersionInstallsWithoutDownload() throws Exception {
        assertTrue(apk.createNewFile());
        prefs().edit().putString("apk_code", "2.0").commit();
        registerArchive();
        // With the server stopped, the install can only come from the file already on disk.
        server.stop();
        upgrade();
        host.follow();
        assertEquals(1, installs());
    }

    private Dialog offered() {
        open();
        settle(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void registerArchive() {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = signatures;
        ((ShadowPackageManager) shadowOf(app.getPackageManager())).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    private void upgrade() {
        app.sendBroadcast(new Intent("action_upgrade").putExtra("key_upgrade_url", server.baseUrl() + "/files/upgrade.apk")
                .putExtra("key_upgrade_version", "2.0"));
    }

    private long installs() {
        // All three must match: the view action, the apk's file URI and the package-archive type.
        return host.started.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction()) && Uri.fromFile(apk).equals(i.getData())
                && "application/vnd.android.package-archive".equals(i.getType())).count();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}

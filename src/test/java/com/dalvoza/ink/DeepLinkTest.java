package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.DeviceApplication;

/** Links into the app: the manifest routes them to the link screens, which check the link first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DeepLinkTest {

    private static ResolveInfo resolve(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
    }

    @Test
    public void signingAndSendingLinksOpenTheirScreens() {
        assertEquals(DeepLinkEmailSignActivity.class.getName(),
                resolve("https://demo.ink.invalid/signing/emails/v1-" + "ab".repeat(32)).activityInfo.name);
        assertEquals(DeepLinkSendingEnvelopeActivity.class.getName(),
                resolve("https://na4.ink.invalid/prepare/0d5f6a3e-4c1b-4d7e-9a8f-2b3c4d5e6f70").activityInfo.name);
    }

    @Test
    public void aSigningLinkWithoutAValidTokenCloses() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://demo.ink.invalid/signing/emails/not-a-token"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkEmailSignActivity.class);
        Activity activity = Robolectric.buildActivity(DeepLinkEmailSignActivity.class, link).setup().get();
        assertTrue(activity.isFinishing());
    }
}

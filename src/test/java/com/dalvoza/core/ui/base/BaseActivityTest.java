/*
 * Runs a bare subclass of BaseActivity and checks its permission requests. A permission already
 * granted is answered true at once, without asking the system. A denied one is requested; the
 * first answer goes to the listener and a repeated answer adds nothing. Answers are collected in a
 * list, so both their values and their count are checked.
 */
package com.dalvoza.core.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /** A screen on the base, with no application component to inject from. */
    public static class TestActivity extends BaseActivity {
        @Override
        protected void inject() {
        }
    }

    @Test
    public void aGrantedPermissionIsAnsweredAtOnceWithoutAsking() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Granting the camera permission before the request is what lets the activity answer
        // without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Boolean> answers = new ArrayList<>();

        activity.requestCameraAccess(answers::add);

        assertEquals(List.of(true), answers);
        // A null last request shows the system was never asked, because the grant was found
        // beforehand.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theUsersAnswerGoesOnceToTheListenerThatAsked() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        List<Boolean> answers = new ArrayList<>();

        activity.requestContactsAccess(answers::add);
        // The request Robolectric recorded supplies the request code and the permissions used to
        // answer it below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A second answer with the same request code changes nothing: the list stays at the single
        // false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of(false), answers);
    }
}

/*
 * Tests three things on Robolectric shadows: which identifier Fingerprint picks and when it counts
 * as enabled, how DefaultIdentifier forwards callbacks, and how BiometricManager reports prompt
 * outcomes. setUp gives the device the fingerprint feature, detected hardware and one enrolled
 * fingerprint. fresh() clears the static singleton, so each check rebuilds it from the current
 * shadow state.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgFingerprintTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<>();
	private ShadowFingerprintManager fingerprints;

	@Before
	public void setUp() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
		fingerprints.setIsHardwareDetected(true);
		fingerprints.setDefaultFingerprints(1);
	}

	private static Fingerprint fresh() throws Exception {
		Field instance = Fingerprint.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return Fingerprint.instance();
	}

	@Test
	public void enabledFingerprintOpensSecuritySettingsAndItsRules() throws Exception {
		fresh().showSettings();
		// showSettings starts an activity with the security settings action.
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		ShadowBuild.setManufacturer("samsung");
		// Traced: samsung with hardware gives DefaultIdentifier, and without hardware
		// SamsungIdentifier. Another maker without hardware is disabled. Hardware with no enrolled
		// fingerprint is still enabled, and a BiometricManager that cannot authenticate turns it
		// off.
		assertTrue(fresh().isEnabled());
		assertTrue(fresh().getCurrentIdentifier() instanceof DefaultIdentifier);
		fingerprints.setIsHardwareDetected(false);
		assertTrue(fresh().getCurrentIdentifier() instanceof SamsungIdentifier);
		ShadowBuild.setManufacturer("other");
		assertFalse(fresh().isEnabled());
		fingerprints.setIsHardwareDetected(true);
		fingerprints.setDefaultFingerprints(0);
		assertTrue(fresh().isEnabled());
		((ShadowBiometricManager) Shadow.extract(app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
		assertFalse(fresh().isEnabled());
	}

	@Test
	public void defaultIdentifierForwardsCallbacksAndHidesErrorOfItsOwnStop() throws Exception {
		// With setUp's shadow state, the current identifier is a DefaultIdentifier.
		DefaultIdentifier identifier = (DefaultIdentifier) fresh().getCurrentIdentifier();
		FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult r) { heard.add("success"); }
			public void onAuthenticationError(int id, CharSequence s) { heard.add("error " + id); }
		};
		identifier.startIdentify(callback);
		fingerprints.authenticationSucceeds();
		// An error handed straight to the identifier is forwarded to the callback.
		identifier.onAuthenticationError(7, "lockout");
		identifier.startIdentify(callback);
		// The scan's own callback, as the system calls it when the scan is cancelled.
		FingerprintManager.AuthenticationCallback scan = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
		// The scan's callback is read before stopping; after stopIdentify, that callback's cancel
		// error is not forwarded.
		identifier.stopIdentify();
		scan.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "canceled");
		identifier.startIdentify(callback);
		// FINGERPRINT_ERROR_CANCELED is 5, yet this error is forwarded: only the error that
		// follows the identifier's own stopIdentify is hidden.
		identifier.onAuthenticationError(5, "canceled");
		assertEquals(Arrays.asList("success", "error 7", "error 5"), heard);
	}

	@Test
	public void biometricPromptUsesSiteCoreTextsAndReportsEveryNonSuccessAsZero() {
		BiometricManager manager = new BiometricManager();
		manager.setListener(new FingerprintIdentifierDialogFragment.Listener() {
			public void onAuthenticationSuccess() { heard.add("success"); }
			public void onAuthenticationError(int code) { heard.add("error " + code); }
		});
		manager.showBiometricPrompt(app);
		assertEquals("Quick login", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
		assertEquals("Confirm with your fingerprint or face to log in.", ShadowBiometricPrompt.getCurrentPrompt().getDescription());
		// A failed attempt is reported as 0 before the success is heard; on the second prompt,
		// error 7 is also reported as 0.
		ShadowBiometricPrompt.failCurrentSessionOnce();
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		manager.showBiometricPrompt(app);
		ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "lockout");
		// Idling runs anything queued on the main looper before the list is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("error 0", "success", "error 0"), heard);
	}
}

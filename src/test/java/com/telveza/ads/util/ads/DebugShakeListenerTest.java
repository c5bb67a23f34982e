/*
 * Robolectric tests of DebugShakeListener, driven by fake accelerometer events. Two shake spikes
 * open a "Debug mode" password dialog. The positive button with the right password turns D's flag
 * on and creates a marker on external storage. The negative button turns the flag off and removes
 * the marker. A marker that already exists when the listener is built turns debug on at once.
 */
package com.telveza.ads.util.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DebugShakeListenerTest {
	private Activity activity;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private File marker;

	@Before
	public void setUp() {
		// D's flag is static, so each test resets it before starting.
		D.setDebug(false, "w4ty6e");
		activity = Robolectric.setupActivity(Activity.class);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// This marker path is the one the tests check to see whether debug state has been stored.
		marker = new File(Environment.getExternalStorageDirectory(), ".system_we32000");
	}

	private void register() {
		sensorManager.registerListener(new DebugShakeListener(activity), accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Each spike is a 30 reading on z followed by a reading at normal gravity, so the listener
	 * sees a rise and a fall per spike.
	 */
	private void shake(int spikes) {
		for (int i = 0; i < spikes; i++) {
			for (float z : new float[] {30f, SensorManager.GRAVITY_EARTH}) {
				shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, z}).build());
			}
		}
	}

	/**
	 * Opens the dialog with a fresh two-spike shake, types the password into its EditText view and
	 * clicks the given button. It then idles the main looper so posted work finishes before the
	 * asserts.
	 */
	private void answer(String password, int button) {
		shake(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Debug mode", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twoSpikesOpenDialogThatSwitchesDebugWithMarker() {
		register();
		// A single spike must not open the dialog.
		shake(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		answer("wrong", AlertDialog.BUTTON_POSITIVE);
		assertFalse(D.isDebug());
		assertFalse(marker.exists());

		answer("w4ty6e", AlertDialog.BUTTON_POSITIVE);
		assertTrue(D.isDebug());
		assertTrue(marker.exists());

		// The negative button disables debug and deletes the marker whatever text was typed.
		answer("", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(D.isDebug());
		assertFalse(marker.exists());
	}

	@Test
	public void markerTurnsDebugOnAtStart() {
		// The marker is created as a directory before the listener exists, so only its presence at
		// construction is under test.
		assertTrue(marker.mkdirs());
		register();
		assertTrue(D.isDebug());
	}
}

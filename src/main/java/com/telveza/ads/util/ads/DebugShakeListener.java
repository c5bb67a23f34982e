/*
 * Listens to sensor readings, turns two strong acceleration peaks in quick succession into a
 * prompt for a hidden debug toggle, and keeps that toggle as a directory on external storage. The
 * constructor builds the password dialog once and, if the marker directory already exists, turns
 * D's debug flag on at startup. onSensorChanged filters the acceleration magnitude and shows the
 * dialog when two peaks fall inside the shake window. OK passes the typed text to D.setDebug and
 * creates the marker, while Off turns debug off and deletes it. The dialog, input field and shake
 * counters are shared between the sensor callback and the dialog listeners.
 */
package com.telveza.ads.util.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

public class DebugShakeListener implements SensorEventListener {
	/**
	 * Longest gap in milliseconds between two filtered peaks for them to count as one shake.
	 */
	private final static long SHAKE_WINDOW_MS = 300;
	/**
	 * Running decayed sum of changes in acceleration magnitude, compared with 12.0 in
	 * onSensorChanged.
	 */
	private float filteredAcceleration = 0f;
	/**
	 * Magnitude of the previous reading; starting at standard gravity makes the first reading from
	 * a resting device produce a change near zero.
	 */
	private float lastAcceleration = SensorManager.GRAVITY_EARTH;
	private AlertDialog dialog;
	private EditText input;
	/**
	 * Set when the input field is clicked; the delayed check reads it to decide whether to hide
	 * the dialog again.
	 */
	private boolean dialogTouched = false;
	private int shakeCount = 0;
	/**
	 * Time of the last peak, or 0 when none is pending; with 0 the next peak only opens a new
	 * window.
	 */
	private long lastShakeTime = 0;

	public DebugShakeListener(final Context context) {

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle("Debug mode");

		input = new EditText(context);
		// The password input type masks the typed text.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		alert.setView(input);

		alert.setPositiveButton("OK", new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The typed text goes to D.setDebug, and the marker is created only if isDebug
				// then reports true.
				D.setDebug(true, input.getText().toString());

				if (D.isDebug()) {
					File systemDir = Environment.getExternalStorageDirectory();
					File debugFile = new File(systemDir.getAbsolutePath() + "/.system_we32000");
					// mkdirs returns false when the directory already exists or cannot be made;
					// the result is only shown in the toast.
					boolean result = debugFile.mkdirs();
					Toast.makeText(context, "Debug mode is on! (debug file created: " + result + ")", Toast.LENGTH_SHORT).show();
				}

				View view = DebugShakeListener.this.dialog.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// Clearing the field means no typed text remains the next time the dialog appears.
				input.setText("");
			}
		});
		alert.setNegativeButton("Off",new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				D.setDebug(false, "w4ty6e");

				// The marker is deleted only after debug has actually turned off.
				if (!D.isDebug()) {
					File systemDir = Environment.getExternalStorageDirectory();
					File debugFile = new File(systemDir.getAbsolutePath() + "/.system_we32000");
					boolean result = debugFile.delete();
					Toast.makeText(context, "Debug mode is off! (debug file deleted: " + result + ")", Toast.LENGTH_SHORT).show();
				}

				View view = DebugShakeListener.this.dialog.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		// Created once and reused for every shake.
		dialog = alert.create();

		File systemDir = Environment.getExternalStorageDirectory();
		File debugFile = new File(systemDir.getAbsolutePath() + "/.system_we32000");

		// A marker left from an earlier run restores debug mode as soon as the listener is built,
		// without showing the dialog.
		if (debugFile.exists()) {
			D.setDebug(true, "w4ty6e");
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float last = lastAcceleration;
		// Magnitude over the three axes; a device at rest reads about 9.81.
		lastAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
		// low-pass filtered change of the acceleration magnitude
		filteredAcceleration = filteredAcceleration * 0.9f + (lastAcceleration - last);
		// Example: from rest, a jump in magnitude from 9.8 to 23 adds about 13.2, which crosses
		// 12.0; the 0.9 decay makes older changes fade out.
		if (filteredAcceleration > 12.0f) {
			if (lastShakeTime != 0) {
				long diff = System.currentTimeMillis() - lastShakeTime;
				D.debug("ShakeDebugMode", "shake detected: counter = " + shakeCount + ", diff = " + diff);
				// Example: peaks at t=1000 and t=1200 give diff 200, which is under 300, so the
				// count reaches 1 and the dialog opens.
				if (diff < SHAKE_WINDOW_MS) {
					shakeCount++;

					if (shakeCount == 1) {

						// Resetting both counters means the next dialog needs two fresh peaks.
						shakeCount = 0;
						lastShakeTime = 0;
						dialog.show();
						dialogTouched = false;

						input.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {dialogTouched = true;
							}
						});

						// After 1.5 s the dialog is hidden unless the input field was clicked, so
						// a stray shake does not leave it on screen.
						input.postDelayed(new Runnable() {
							@Override public void run() {
								if(!dialogTouched)
									dialog.hide();
							}
						}, 1500);
					}
				}
			}
			// Every peak, counted or not, becomes the start of the next window.
			lastShakeTime = System.currentTimeMillis();
		}

	}

	/**
	 * Accuracy changes play no part in shake detection.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}

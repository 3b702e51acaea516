/*
 * Combines accelerometer and magnetometer readings into a smoothed rotation matrix, two azimuths
 * and a coarse holding orientation, all kept in static fields. startSensorListener registers one
 * listener instance for both sensors. Each event stores the new reading and calls
 * updateRotationMatrix, which recomputes everything. Callers poll the static getters and consume
 * the change flags by reading them, then clearing them with the setters. The vertical state,
 * orientation and flags share the class lock, while the matrix swap locks the array itself.
 */
package com.belsanex.arcore.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Manejador de los sensores que necesitamos para obtener los datos. Funciona como un
 * singleton y todas las propiedades que permite el Acelerometro
 */
public class VisionSensorManager implements SensorEventListener
{
    // Constants
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int RIGHT = 2;
    public static final int LEFT = 3;

    /**
     * A pitch below this and above -135 degrees counts as TOP.
     */
    protected static final float MAXINC = -45;

    // Members
    protected static SensorManager mSensorManager;
    protected static VisionSensorManager sensor;
    protected static boolean sensorAvailable = true;

    protected static float[] mAccelerometerValues = new float[3];
    protected static float[] mMagneticValues = new float[3];
    protected static float[] rotationMatrix = new float[16];
    /**
     * Running smoothed matrix, starting at all zeros, so early outputs ramp up from zero rather
     * than jumping to the first reading.
     */
    protected static float[] rot = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Degrees in [0, 360): azimuth after remapping for the upright camera direction, hazimuth from
     * the plain smoothed matrix.
     */
    protected static float azimuth = 0;
    protected static float hazimuth = 0;


    protected static Boolean vertical = false;
    /**
     * Starts at 0, which equals TOP, even though vertical starts false.
     */
    protected static Integer orientation = 0;
    /**
     * Toggled rather than set on each vertical flip, so two flips before a caller reads it cancel
     * out.
     */
    protected static boolean verticalChanged = false;
    protected static boolean orientationChanged = false;
	protected static boolean remapCoordinates = false;

    protected static boolean isListening = false;

    // Class methods
    public static void startSensorListener(Context context)
    {
        // Guard keeps repeated calls from registering the listener twice.
        if (!isListening)
        {
            sensor = new VisionSensorManager();
			Display display =
					((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int screenOrientation = getScreenOrientation(display);
			// For example, a display wider than tall at ROTATION_0 sets remapCoordinates, while
			// the same display at ROTATION_90 does not.
			int rotation = display.getRotation();
			// Devices whose natural orientation is landscape need the axes remapped
			remapCoordinates =
					screenOrientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_0 ||
					screenOrientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_180 ||
					screenOrientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_90 ||
					screenOrientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_270;


			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> listSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            // A missing sensor clears sensorAvailable, but the other sensor is still registered
            // and isListening still becomes true.
            if (listSensors.size() > 0)
                mSensorManager.registerListener(sensor, listSensors.get(0), SensorManager.SENSOR_DELAY_UI);
            else
                sensorAvailable = false;
            listSensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            if (listSensors.size() > 0)
                mSensorManager.registerListener(sensor, listSensors.get(0), SensorManager.SENSOR_DELAY_UI);
            else
                sensorAvailable = false;

            isListening = true;
        }
    }

	@SuppressWarnings("deprecation")
	public static int getScreenOrientation(Display display){
		int orientation;
		// A square display yields ORIENTATION_SQUARE, which matches none of the remap cases.
		if (display.getWidth() == display.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (display.getWidth() < display.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

    public static void stopSensorListener()
    {
        if (isListening)
        {
            // Unregisters from both sensors; the last matrix, azimuths and orientation state stay
            // readable.
            mSensorManager.unregisterListener(sensor);
            sensor = null;
            isListening = false;
        }
    }

    public static float[] getRotationMatrix()
    {
        synchronized (rotationMatrix)
        {
            // Hands out the array itself. Each update publishes a fresh array instead of writing
            // into this one.
            return rotationMatrix;
        }
    }

    public static boolean isVertical()
    {
        synchronized (VisionSensorManager.class)
        {
            return vertical;
        }
    }

    public static int getOrientation()
    {
        synchronized (VisionSensorManager.class)
        {
            return orientation;
        }
    }

    public static boolean isSensorAvailable()
    {
        return sensorAvailable;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Copied so that later events cannot overwrite the stored reading.
                mMagneticValues = event.values.clone();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                mAccelerometerValues = event.values.clone();
                break;
        }
        // Runs on every event from either sensor, pairing it with the other sensor's latest
        // values, or zeros if it has not reported yet.
        updateRotationMatrix();
    }

    protected void updateRotationMatrix()
    {
        float[] newm = new float[16];
        float[] newm2 = new float[16];
        float[] newm3 = new float[16];
        float[] inc = new float[3];

        // newm has 16 entries, so a 4x4 matrix is produced. If the call fails, for example before
        // both sensors have reported, newm keeps its zeros.
        SensorManager.getRotationMatrix(newm, null, mAccelerometerValues, mMagneticValues);
		if (remapCoordinates)
			SensorManager.remapCoordinateSystem(newm, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, newm);

        // Exponential smoothing: each entry is 90% old plus 10% new. From 0 toward a steady 1 it
        // goes 0.1, 0.19, 0.271, and needs 22 updates to pass 0.9.
        for (int j = 0; j < 16; j++)
            newm2[j] = rot[j] * 0.9F + newm[j] * 0.1F;
        rot = newm2;

        // inc receives azimuth, pitch and roll in radians, in that order.
        SensorManager.getOrientation(newm2, inc);

        float az = (float) Math.toDegrees(inc[0]);
        // Wraps into [0, 360); for example -30 becomes 330.
        if (az < 0) az += 360;

		hazimuth = az;

		double pitch = Math.toDegrees(inc[1]);
		double roll = Math.toDegrees(inc[2]);


		// Azimuth of the camera direction with the device held upright
		SensorManager.remapCoordinateSystem(newm2, SensorManager.AXIS_X, SensorManager.AXIS_Z, newm3);
		SensorManager.getOrientation(newm3, inc);
		az = (float) Math.toDegrees(inc[0]);
		if (az < 0) az += 360;
		azimuth = az;

        synchronized (VisionSensorManager.class)
        {
            // The tests run in order, so pitch wins over roll. Pitch -60 with roll 50 gives TOP,
            // not LEFT.
            if (pitch < MAXINC && -135 < pitch)
            {
                if (!vertical)
                {
                    orientation = TOP;
                    vertical = true;
                    verticalChanged = !verticalChanged;
                }
                else if (orientation != TOP)
                {
                    orientation = TOP;
                    // Set only when switching among TOP, LEFT and RIGHT while already vertical;
                    // entering vertical changes only verticalChanged.
                    orientationChanged = true;
                }
            }
            else if (45 < roll)
            {
                if (!vertical)
                {
                    orientation = LEFT;
                    vertical = true;
                    verticalChanged = !verticalChanged;
                }
                else if (orientation != LEFT)
                {
                    orientation = LEFT;
                    orientationChanged = true;
                }
            }
            else if (roll < -45)
            {
                if (!vertical)
                {
                    orientation = RIGHT;
                    vertical = true;
                    verticalChanged = !verticalChanged;
                }
                else if (orientation != RIGHT)
                {
                    orientation = RIGHT;
                    orientationChanged = true;
                }
            }
            else if (-20 < pitch && pitch < 180)
            {
                // Returns to BOTTOM only for pitch in (-20, 180) with roll within ±45. Pitch
                // between -45 and -20, or at -135 or below, leaves the state unchanged, which
                // gives hysteresis.
                if (vertical)
                {
                    orientation = BOTTOM;
                    vertical = false;
                    verticalChanged = !verticalChanged;
                }
            }
        }

        synchronized (rotationMatrix)
        {
            // newm2 is also rot; the next update allocates a new array, so a reader holding this
            // one sees it unchanged.
            rotationMatrix = newm2;
        }
    }

    public static float getAzimuth()
    {
        // Read without a lock, unlike the orientation fields.
        return azimuth;
    }

	public static float getHazimuth()
	{
		return hazimuth;
	}

	/**
	 * Callers clear a flag through this after handling the change.
	 */
	public static void setVerticalChanged(boolean verticalChanged)
    {
        synchronized (VisionSensorManager.class)
        {
            VisionSensorManager.verticalChanged = verticalChanged;
        }
    }

    public static boolean isVerticalChanged()
    {
        synchronized (VisionSensorManager.class)
        {
            return verticalChanged;
        }
    }

    public static void setOrientationChanged(boolean orientationChanged)
    {
        synchronized (VisionSensorManager.class)
        {
            VisionSensorManager.orientationChanged = orientationChanged;
        }
    }

    public static boolean isOrientationChanged()
    {
        synchronized (VisionSensorManager.class)
        {
            return orientationChanged;
        }
    }
}

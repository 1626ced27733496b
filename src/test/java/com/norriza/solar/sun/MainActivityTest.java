/*
 * Robolectric tests that drive MainActivity with a fake light sensor and a fake camera "0", both
 * registered through system-service shadows. Each test feeds lux readings through the sensor
 * shadow, then checks the shown text, the camera permission request, the torch state and the
 * sensor listener registration. A fresh activity is built before each test.
 */
package com.norriza.solar.sun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import com.norriza.solar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shared instance, so the sensor added in setUp is the same one send targets.
     */
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    private final ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
    private final ShadowCameraManager cameras = shadowOf(app.getSystemService(CameraManager.class));
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        sensors.addSensor(sensor);
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // setup() runs create, start and resume, so the sensor and camera are added before it and
        // already exist then.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void send(float lux) {
        // The event carries one value, the lux reading in values[0].
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{lux}).build());
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHint() {
        assertEquals("光线强度达到500时，自动开启手电筒", text(R.id.hint));
    }

    @Test
    public void requestsCameraOnlyWhenNotGranted() {
        // On first setup CAMERA is not granted yet, so a request with code 1 is expected.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A second activity built after granting must not request again, so its last request is
        // null.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void showsEachReading() {
        send(12.5f);
        assertEquals("当前光照强度为12.5", text(R.id.light_text));
    }

    @Test
    public void torchOnAbove500AndOffAt500() {
        // 501 turns the torch on, but exactly 500 turns it off.
        send(501);
        assertTrue(cameras.getTorchMode("0"));
        send(500);
        assertFalse(cameras.getTorchMode("0"));
    }

    @Test
    public void listensWhileResumedAndPauseKeepsTorch() {
        assertTrue(sensors.hasListener(controller.get(), sensor));
        send(600);
        // After 600 turned the torch on, pausing drops every listener but leaves the torch on.
        controller.pause();
        assertFalse(sensors.hasListener(controller.get()));
        assertTrue(cameras.getTorchMode("0"));
    }
}

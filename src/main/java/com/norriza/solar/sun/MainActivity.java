/*
 * Turns the camera torch on while the light sensor reads above a threshold and off once it falls
 * back. onCreate gets the sensor and camera managers and, on Android M and later, asks for camera
 * permission. onResume registers for light readings at the fastest rate and onPause unregisters,
 * so readings only arrive while the activity is in the foreground. onSensorChanged shows each
 * reading and uses isOpen so the torch is switched only when a reading crosses the threshold.
 */
package com.norriza.solar.sun;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriza.solar.R;

public class MainActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * 开关的阈值：
     * 照度大于该值时，开启
     * 照度小于该值时，关闭
     */
    private static final int SWITCH_STRENGTH = 500;
    private Camera camera;
    private SensorManager sensorManager;
    private CameraManager manager;
    private TextView light,hint;
    /**
     * Holds the torch state this activity last set, so repeated readings on the same side of the
     * threshold make no camera calls.
     */
    private volatile  boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        manager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        light = findViewById(R.id.light_text);
        hint = findViewById(R.id.hint);
        hint.setText("光线强度达到"+SWITCH_STRENGTH+"时，自动开启手电筒");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Log.e("sensorChange:", "" + sensorEvent);
        // For a light sensor, values[0] is the illuminance in lux.
        float value = sensorEvent.values[0];
        light.setText("当前光照强度为"+value);
        // The comparison is strict: a reading of 500 counts as dark and switches the torch off,
        // while 501 switches it on.
        if(value > SWITCH_STRENGTH){
            if(isOpen){
                return;
            }
            try {
                String cameraID = manager.getCameraIdList()[0];
                manager.setTorchMode(cameraID, true);
                // Set only after setTorchMode returns, so a failed call leaves isOpen false and
                // the next bright reading tries again.
                isOpen = true;
            } catch (CameraAccessException e) {
                Log.e("torchChange:", "" + e);
            }
        }else {
            if(isOpen){
                try {
                    String cameraID = manager.getCameraIdList()[0];
                    manager.setTorchMode(cameraID, false);
                    isOpen = false;
                } catch (CameraAccessException e) {
                    Log.e("torchChange:", "" + e);
                }
            }
        }
    }

    /**
     * Accuracy changes are only logged and never affect the torch.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        Log.e("accurancyChange:",+i+"");
    }

    private  boolean isLOLLIPOP(){
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

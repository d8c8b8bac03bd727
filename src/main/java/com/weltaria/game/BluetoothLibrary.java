/*
 * A lazily created singleton. On init it asks the system to turn Bluetooth on when the device has
 * an adapter that is off. The answer comes back through the activity's onActivityResult, which has
 * to forward it here, and only the REQUEST_ENABLE_BT result is looked at (logged).
 */
package com.weltaria.game;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.weltaria.common.UserApp;

/**
 * Bluetooth for games that have it (MainGameAct's isBluetoothGames): asks the player to turn
 * Bluetooth on.
 */
public class BluetoothLibrary {
    private static final String TAG = "BluetoothLibrary";
    public static final int REQUEST_ENABLE_BT = 0x0B7;
    private static BluetoothLibrary instance = null;
    private Activity act = null;

    public static BluetoothLibrary getInstance() {
        if (instance == null) {
            instance = new BluetoothLibrary();
        }
        return instance;
    }

    // 请求打开蓝牙
    public void init(Activity act) {
        this.act = act;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            UserApp.LogD(TAG, "no Bluetooth");
            return;
        }
        if (!adapter.isEnabled()) {
            // The result returns to act's onActivityResult under REQUEST_ENABLE_BT. A device
            // without an adapter never gets this far.
            act.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            UserApp.LogD(TAG, "Bluetooth enabled: " + (resultCode == Activity.RESULT_OK));
        }
    }

    public void disconnect() {
        UserApp.LogD(TAG, "disconnect");
        // Only the stored activity is dropped; the Bluetooth state stays as it is.
        act = null;
    }
}

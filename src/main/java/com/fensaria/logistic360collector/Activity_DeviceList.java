package com.fensaria.logistic360collector;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the Bluetooth devices paired with this phone. A tap opens the printer port on the chosen
 * one and returns result code 3 with the int extra "is_connected" (0 when the port opened), which
 * MainActivity.onActivityResult reads to send the waiting print.
 */
public class Activity_DeviceList extends AppCompatActivity
{
    ListView device_list;
    ArrayList<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        device_list = (ListView) findViewById(R.id.device_list);

        ArrayList<String> names = new ArrayList<>();
        // The caller starts this screen only with an adapter that is on.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices())
        {
            devices.add(device);
            names.add(device.getName() + "\n" + device.getAddress());
        }
        device_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

        device_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                int status = HPRTPrinterHelper.PortOpen("Bluetooth," + devices.get(position).getAddress());

                Intent intent = new Intent();
                intent.putExtra("is_connected", status);
                setResult(3, intent);
                finish();
            }
        });
    }
}

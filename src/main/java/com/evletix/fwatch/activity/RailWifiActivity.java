package com.evletix.fwatch.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evletix.fwatch.data.WifiInfo;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * Picks the Wi-Fi network of a Wi-Fi fence from the networks this phone sees. The choice goes
 * back as "wifi_info" (wifi = BSSID, ssid) with result code 1; the fence's current network comes
 * in under the same key and is shown checked.
 */
public class RailWifiActivity extends BaseActivity {

    private final ArrayList<WifiInfo> mWifis = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rail_wifi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.rail_wifi);
        WifiInfo current = (WifiInfo) getIntent().getSerializableExtra("wifi_info");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        ArrayList<String> names = new ArrayList<>();
        for (ScanResult result : wifiManager.getScanResults()) {
            if (!TextUtils.isEmpty(result.SSID) && !names.contains(result.SSID)) {
                mWifis.add(new WifiInfo(result.BSSID, result.SSID));
                names.add(result.SSID);
            }
        }
        ListView list = findViewById(R.id.list_view);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int checked = current == null ? -1 : names.indexOf(current.ssid);
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(1, new Intent().putExtra("wifi_info", mWifis.get(position)));
            finish();
        });
    }
}

/*
 * Builds the device-list tab of a SensorInfoFragment's TabHost. It inflates the index layout,
 * stores its rescan button and device list into the owner's fields and wires their handlers, which
 * receive this factory. The owner's tabHost must already be set, because its content view is the
 * parent used for inflation.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import de.bravovia.android.R;

class SensorIndexTabFactory implements TabHost.TabContentFactory {

    final SensorInfoFragment owner;
    final LayoutInflater inflater;

    SensorIndexTabFactory(SensorInfoFragment owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public View createTabContent(String tag) {
        // attachToRoot is false because TabHost adds the returned view itself.
        ViewGroup tabContent = (ViewGroup) inflater.inflate(
                R.layout.sensor_info_tab_index, owner.tabHost.getTabContentView(), false);

        owner.rescanButton = (Button) tabContent.findViewById(R.id.sensor_index_refresh_button);
        owner.rescanButton.setOnClickListener(new DiscoveryToggleClickListener(this));

        owner.deviceList = (ListView) tabContent.findViewById(R.id.sensor_info_index);
        owner.deviceList.setOnItemClickListener(new DeviceListItemClickListener(this));

        return tabContent;
    }

}

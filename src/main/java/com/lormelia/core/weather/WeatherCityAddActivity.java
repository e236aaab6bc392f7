/*
 * Lets the user pick a city to add, in one of three ways. Typing in the search box queries the
 * local city database, a grid offers hot cities, and a location button offers the current city.
 * The current city comes from the Baidu listener or from Android network location plus Geocoder.
 * Choosing a city saves it through WeatherUtils and finishes with the CityInfo in the "info"
 * result extra. Location permission is requested 500 ms after the view is built. Once it is
 * granted, network updates run until the first address resolves, and onStop/onStart pause and
 * resume them.
 */
package com.lormelia.core.weather;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.weather.db.DbCity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherCityAddActivity extends MBaseActivity {
    private GridView gview;
    private ListView xListView;
    private EditText et_search;
    private XButton btn_lbs;
    private CityAdapter adapter;
    private HotAdapter mHotAdapter;
    private CardView layout_lbs;
    private CardView layout_serach;
    private LinearLayout hot_layout;
    private CityInfo lbsCityInfo;
    public LocationService locationService;
    /**
     * Baidu location callback. It stops the service on the first fix, whatever the outcome, so it
     * acts as a one-shot lookup. It ignores a null fix, location type 167 and an address without a
     * city. Only a resolved city replaces lbsCityInfo and the button text.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            stopLbsService();
            CityInfo city = null;
            // 167: 服务端定位失败
            if (location != null
                    && location.getLocType() != 167) {
                if (location.getAddress() != null && location.getAddress().city != null) {
                    city = WeatherUtils.getLbsCity(getApplicationContext(), location.getAddress());
                }
            }
            if (city != null) {
                lbsCityInfo = city;
                setLbsText();
            }
        }
    };
    /**
     * Both the fine and the coarse location permission are checked and requested together.
     */
    private final String[] LBS_PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Non-null only while network updates are registered. initLBS sets it, and it is cleared once
     * an address is geocoded. onStart and onStop test it to decide whether to resume or remove
     * updates.
     */
    private LocationManager locationManager = null;
    private Geocoder geocoder = null;

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_city_add;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("添加城市");
        setStatusBar(getResources().getColor(R.color.weather_actionbar));

        et_search = getViewById(R.id.et_search);
        xListView = getViewById(R.id.xListView);
        btn_lbs = getViewById(R.id.btn_lbs);
        gview = getViewById(R.id.gview);
        layout_lbs = getViewById(R.id.layout_lbs);
        layout_serach = getViewById(R.id.serach_layout);
        hot_layout = getViewById(R.id.hot_layout);

        initData();
        initEvent();

        // The permission request is posted 500 ms later through a Handler on the current thread
        // instead of running inside initView.
        new Handler().postDelayed(() -> requestPermissions(), 500);
    }

    /**
     * The search list starts empty. The hot-city grid is filled once from
     * WeatherUtils.getHotCityList.
     */
    private void initData() {
        adapter = new CityAdapter(mContext);
        List<CityInfo> list = new ArrayList<CityInfo>();
        adapter.setList(list);
        xListView.setAdapter(adapter);
        List<CityInfo> hotCitys = WeatherUtils.getHotCityList();
        mHotAdapter = new HotAdapter(mContext);
        mHotAdapter.setList(hotCitys);
        gview.setAdapter(mHotAdapter);
    }

    private void initEvent() {
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The text is read from the field and trimmed, so whitespace-only input counts as
                // empty. Empty input clears the results and shows the hot-city and location panels
                // again.
                String name = et_search.getText().toString().trim();
                if (!name.equals("")) {
                    initCitys(name);
                } else {
                    List<CityInfo> list = new ArrayList<>();
                    adapter.setList(list);
                    layout_serach.setVisibility(View.GONE);
                    hot_layout.setVisibility(View.VISIBLE);
                    layout_lbs.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // With a located city, the tap saves it through addLbsCity and returns it as the result.
        // With no location yet, the tap runs the permission and location flow again.
        btn_lbs.setOnClickListener(view -> {
            if (lbsCityInfo != null) {
                List<CityInfo> list = new ArrayList<CityInfo>();
                adapter.setList(list);
                WeatherUtils.addLbsCity(lbsCityInfo);
                selectComplate(lbsCityInfo);
            } else {
                requestPermissions();
            }
        });
    }

    /**
     * Non-empty matches show only the search panel. No matches bring back the hot and location
     * panels; for example, a query that finds nothing leaves the user on the default view.
     */
    private void initCitys(String name) {
        List<CityInfo> list = DbCity.getCityList(this, name);
        adapter.setList(list);
        if (list.size() > 0) {
            layout_serach.setVisibility(View.VISIBLE);
            hot_layout.setVisibility(View.GONE);
            layout_lbs.setVisibility(View.GONE);
        } else {
            layout_serach.setVisibility(View.GONE);
            hot_layout.setVisibility(View.VISIBLE);
            layout_lbs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the search results, saves the city through WeatherUtils.addCity and returns it to the
     * caller.
     */
    private void select(CityInfo info) {
        List<CityInfo> list = new ArrayList<CityInfo>();
        adapter.setList(list);
        WeatherUtils.addCity(info);
        selectComplate(info);
    }

    /**
     * Result code 0 is sent. WeatherCityManagerActivity reloads its list on seeing the "info"
     * extra and does not check the code.
     */
    private void selectComplate(CityInfo cityInfo) {
        Intent intent = new Intent();
        intent.putExtra("info", cityInfo);
        setResult(0, intent);
        finish();
    }

    /**
     * Both location sources are stopped while the screen is hidden. locationManager keeps its
     * value so that onStart can register again.
     */
    @Override
    protected void onStop() {
        stopLbsService();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationManager != null) {
            initLBS();
        }
    }

    /**
     * Creates a new LocationService each time, registers mListener, switches to battery-saving
     * mode and starts it. stopLbsService reverses the registration.
     */
    private void startLbsService(){
        locationService = new LocationService(this);
        locationService.registerListener(mListener);
        LocationClientOption option = locationService.getDefaultLocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        LocationService.setLocationOption(option);
        locationService.start();
    }

    /**
     * Does nothing when the Baidu service was never created.
     */
    private void stopLbsService() {
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
    }

    /**
     * For city "A" with district "B" the button reads "A.B". A null or empty district shows just
     * "A".
     */
    private void setLbsText() {
        if (lbsCityInfo.district == null || lbsCityInfo.district.equals("")) {
            btn_lbs.setText(lbsCityInfo.city);
        } else {
            btn_lbs.setText(lbsCityInfo.city + "." + lbsCityInfo.district);
        }
    }

    /**
     * If permission is already granted, network updates start at once. On denial, a dialog
     * offering the system permission page appears only when the denial is permanent. A plain
     * denial shows nothing, and a later tap on the location button asks again.
     */
    private void requestPermissions() {
        if (!XXPermissions.isGranted(WeatherCityAddActivity.this, LBS_PERMISSIONS)) {
            XXPermissions.with(WeatherCityAddActivity.this)
                    .permission(LBS_PERMISSIONS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            initLBS();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setMessage("定位权限未开启");
                                builder.setPositiveButton("去开启", (dialog, which) -> XXPermissions.startPermissionActivity((Context) mContext, permissions));
                                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                                builder.show();
                            }
                        }
                    });
        } else {
            initLBS();
        }
    }

    /**
     * Requests network-provider updates with a minimum time of 0 and a minimum distance of 0, so
     * every fix is delivered to locationListener until it is removed.
     */
    private void initLBS() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    /**
     * Each fix is passed to the geocoder. The status and provider callbacks only log.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            getAddrByhandler(location);
            Log.e(getClass().getName(), "location lat:" + location.getLatitude() + ",lon:" + location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(getClass().getName(), "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(getClass().getName(), "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(getClass().getName(), "onProviderDisabled");
        }
    };

    /**
     * Asks the Geocoder for at most one address. An IOException or IllegalArgumentException leaves
     * the list null, so updates keep coming and the next fix tries again. Once an address is
     * found, updates are removed and locationManager is cleared even if no city matched. After
     * that, onStart no longer restarts location.
     */
    private void getAddrByhandler(Location location) {
        geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> listAddr = null;
        try {
            listAddr = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
        } catch (IllegalArgumentException e) {
        }
        if (listAddr != null && listAddr.size() > 0) {
            Address address = listAddr.get(0);
            CityInfo city = WeatherUtils.getAndroidLbsCity(getApplicationContext(), address);
            // 可能无法请求到city
            if (city != null) {
                lbsCityInfo = city;
                setLbsText();
            }
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * Each hot city shows its city name, and tapping the name saves and returns that city through
     * select.
     */
    class HotAdapter extends CommonListAdapter<CityInfo> {
        public HotAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.weather_city_hot_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final CityInfo item, int position) {
            holder.setText(R.id.name, item.city);
            holder.setOnClickListener(R.id.name, view -> select(item));
        }
    }

    /**
     * Search results are shown left-aligned using CityInfo.getTitle. Tapping a row selects the
     * item at that row's position.
     */
    class CityAdapter extends CommonListAdapter<CityInfo> {
        public CityAdapter(Context context) {
            super(context);
            this.mContext = context;
            mLayoutId = R.layout.mdroid_popup_menu_select_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, final CityInfo item, final int position) {
            TextView item_name = (TextView) holder.getView(R.id.item_name);
            item_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            item_name.setText(item.getTitle());

            holder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(mList.get(position));
                    finish();
                }
            });
        }
    }
}

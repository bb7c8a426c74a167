/*
 * Shows a map centred on the device's position and marks kindergartens found within 3000 metres of
 * it. The map gets its position through locationSource: activate builds a one-shot location client
 * whose fix goes to listener. The listener clears the map, hands the fix to the map's own
 * listener, draws a 3000-metre circle, zooms and calls getPOI. The asynchronous POI search then
 * adds one marker per result in searchListener. The MapView needs every activity lifecycle call
 * forwarded to it, which the overrides at the end do.
 */
package com.quaritor.teacher.activity.nearly;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;

public class NearlySchoolActivity extends BaseActivity {
    MapView mapView;
    AMap amap;
    /**
     * Created lazily in activate and stopped, destroyed and nulled in deactivate, so at most one
     * client exists at a time.
     */
    AMapLocationClient locationClient = null;
    /**
     * Set by the map in activate and cleared in deactivate; listener draws only while this is
     * non-null, so a fix arriving after deactivate is dropped.
     */
    LocationSource.OnLocationChangedListener locationChangedListener = null;
    private LocationSource locationSource = new LocationSource() {

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            locationChangedListener = onLocationChangedListener;
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                locationClient.setLocationListener(listener);
                // One-shot mode reports a single fix, so the circle and markers are drawn once per
                // activation rather than on every movement.
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                locationClient.setLocationOption(option);
                locationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            // Stopping and destroying the client and then nulling it lets the next activate build
            // a fresh one.
            locationChangedListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.near_school, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // This item opens another screen through UIHelper and consumes the event; every other
            // item falls through to the base class.
            case R.id.menu_parent:
                UIHelper.ShowNearSchool_zp(getContext());
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearlyschool);
        setTitle("附近的园所");
        showContentPage();
        mapView = (MapView) findViewById(R.id.nearly_school_mapView);
        mapView.onCreate(savedInstanceState);
        // amap must be set before initLocation, which uses it straight away.
        if (amap == null) {
            amap = mapView.getMap();

        }
        initLocation();
    }

    private void initLocation() {
        // Registering the source and enabling my-location makes the map call activate, which is
        // what starts locating.
        amap.setLocationSource(locationSource);
        amap.setMyLocationEnabled(true);

    }

    private AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A nonzero error code means no usable fix, and the map is then left as it is.
            if (aMapLocation.getErrorCode() == 0) {
                if (NearlySchoolActivity.this.locationChangedListener != null) {
                    // Clearing first removes the circle and markers from an earlier activation so
                    // overlays do not stack.
                    amap.clear();
                    NearlySchoolActivity.this.locationChangedListener.onLocationChanged(aMapLocation);
                    // The 3000-metre radius matches the search bound in getPOI, so the circle
                    // outlines the searched area; alpha 50 keeps the blue fill translucent.
                    amap.addCircle(new CircleOptions().
                            center(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
                            .radius(3000).fillColor(Color.argb(50, 0, 0, 255))
                            .strokeWidth(1));
                    amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    getPOI(aMapLocation);
                }
            }
        }
    };
    private void getPOI(AMapLocation location) {
        // Searches the keyword 幼儿园 in the 科教文化服务 category, restricted to the city code of the fix
        // by setCityLimit.
        PoiSearch.Query query = new PoiSearch.Query("幼儿园", "科教文化服务", location.getCityCode());
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // The bound is a 3000-metre circle around the fix; with a page size of 30 and only the
        // first page requested, at most 30 results come back.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 3000));
        poiSearch.setOnPoiSearchListener(searchListener);
        poiSearch.searchPOIAsyn();
    }

    private PoiSearch.OnPoiSearchListener searchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            // Markers are drawn only for rCode 1000 with a non-null result and query; every other
            // outcome is ignored without a message.
            if (rCode == 1000) {
                if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                    ArrayList<PoiItem> pois = poiResult.getPois();
                    //通过addMarker添加点
                    for (PoiItem m: pois) {
                        // Each marker is centred on its point by the 0.5, 0.5 anchor and titled
                        // with the POI name; the circle drawn earlier stays underneath.
                        amap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .draggable(false)
                                .position(new LatLng(m.getLatLonPoint().getLatitude(),m.getLatLonPoint().getLongitude()))
                                .title(m.getTitle()));
                    }
                }
            }

        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle call is forwarded so that the MapView's own state follows the activity's.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}

/*
 * Lists schools for one tab of the nearby screen, following the same flow as the person list: near
 * mode gets one AMap location fix and requests schools around it, city mode requests by seachType
 * alone. Results are appended to the list the adapter shares, and tapping a row opens a web view
 * for that school together with seachType.
 */
package com.quaritor.teacher.activity.near;

import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Near;
import com.quaritor.android.net.modal.School;
import com.quaritor.core.base.BaseMvpFragment;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentNearSchool extends BaseMvpFragment<nearPresenter> implements nearView {

    private AutoRefreshListView listView;
    private nearSchoolAdapter adapter;
    private List<School> nears = new ArrayList<>();
    private String seachType;
    private String type;

    @Override
    protected void findViews() {
        showContentPage();
        listView = (AutoRefreshListView) getView().findViewById(R.id.content_list);
        type = this.getArguments().getString("type");
        seachType = this.getArguments().getString("seachType");
        // Unlike the person list, the adapter's type is the fixed string school rather than
        // seachType.
        adapter = new nearSchoolAdapter(this.getActivity(), nears, "school");
        listView.setAdapter(adapter);
        if (type.equals("near")) {
            final Location_Activity location_activity = new Location_Activity();
            location_activity.initGps(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Same handling as the person list: a successful fix stops the client before
                    // requesting, a null one stops it and shows a GPS toast, and a non-zero error
                    // code only shows the code and detail.
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            Near near = new Near.Builder().lng(aMapLocation.getLongitude())
                                    .lat(aMapLocation.getLatitude())
                                    .type(seachType)
                                    .build();
                            location_activity.stopLocation();
                            mvpPresenter.getNearSchool(near);
                        } else {
                            UIHelper.ToastMessage(getContext(),"定位获取失败" + aMapLocation.getErrorCode() + aMapLocation.getLocationDetail());
                        }
                    } else {
                        location_activity.stopLocation();
                        UIHelper.ToastMessage(getContext(),"Gps错误");
                    }
                }
            });
        } else if (type.equals("city")) {
            mvpPresenter.getCitySchool(seachType);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the list view's own adapter and casts it to School, so every
                // item in the list must be a School.
                School school = (School) parent.getAdapter().getItem(position);
                UIHelper.showWebView(getContext(),seachType,school);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Reuses the person layout, which supplies the content_list view looked up in findViews.
        return R.layout.fragment_near_person;
    }

    @Override
    protected nearPresenter createPresenter() {
        return new nearPresenter(this);
    }

    @Override
    public void onSuccess(List nears) {
        // Adds to the existing rows; no code here clears them first.
        this.nears.addAll(nears);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(),errorMessage);
    }



}
